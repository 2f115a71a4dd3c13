/* Backend stand-in: the Community area's endpoints, over the "community" section of stubs/data.json. */
package stub.areas;

import stub.StubServer;

public final class Community {
    private Community() {}

    public static void register(StubServer s) {
    }
}
