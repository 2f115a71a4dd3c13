package tool;

/**
 * Upload progress. Only its callback interface is used.
 */
public class ProgressRequestBody {
    public interface UploadCallbacks {
        void onProgressUpdate(String name);

        void onError();

        void onFinish();
    }
}
