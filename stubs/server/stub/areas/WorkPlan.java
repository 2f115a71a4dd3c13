/* Backend stand-in: the WorkPlan area's endpoints, over the "workplan" section of stubs/data.json. */
package stub.areas;

import stub.StubServer;

public final class WorkPlan {
    private WorkPlan() {}

    public static void register(StubServer s) {
    }
}
