package javabeans;

/**
 * Reply of the group picture upload: result is "success" when it was done.
 */
public class UploadGroupImage {

    private String result;

    public String getResult() {
        return result;
    }
}
