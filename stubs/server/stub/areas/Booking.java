/* Backend stand-in: the Booking area's endpoints, over the "booking" section of stubs/data.json. */
package stub.areas;

import stub.StubServer;

public final class Booking {
    private Booking() {}

    public static void register(StubServer s) {
    }
}
