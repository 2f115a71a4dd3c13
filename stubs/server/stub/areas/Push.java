/* Backend stand-in: the Push area's endpoints, over the "push" section of stubs/data.json. */
package stub.areas;

import stub.StubServer;

public final class Push {
    private Push() {}

    public static void register(StubServer s) {
    }
}
