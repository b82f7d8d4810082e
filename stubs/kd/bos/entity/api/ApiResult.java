// Stand-in of the host platform: the result of an API call (success flag, message, data), in memory.
package kd.bos.entity.api;

public class ApiResult {

    private boolean success;
    private String message;

    public static ApiResult success(Object data) {
        // The data is dropped in this stub; the platform's ApiResult keeps it.
        ApiResult result = new ApiResult();
        result.success = true;
        return result;
    }

    public static ApiResult fail(String message) {
        ApiResult result = new ApiResult();
        result.success = false;
        result.message = message;
        return result;
    }

    public boolean getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
