/* Backend stand-in: the Mail area's endpoints, over the "mail" section of stubs/data.json. */
package stub.areas;

import stub.StubServer;

public final class Mail {
    private Mail() {}

    public static void register(StubServer s) {
    }
}
