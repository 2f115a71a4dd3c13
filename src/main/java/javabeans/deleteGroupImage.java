package javabeans;

/**
 * Reply of the group picture delete: result is "success" when it was done.
 */
public class deleteGroupImage {

    private String result;

    public String getResult() {
        return result;
    }
}
