/* Backend stand-in: the Repair area's endpoints, over the "repair" section of stubs/data.json. */
package stub.areas;

import stub.StubServer;

public final class Repair {
    private Repair() {}

    public static void register(StubServer s) {
    }
}
