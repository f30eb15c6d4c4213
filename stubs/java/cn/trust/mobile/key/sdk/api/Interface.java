// Stand-in for the cn.trust mobile-key SDK (cn.trust.mobile.key.sdk): the engine's result callbacks.
package cn.trust.mobile.key.sdk.api;

public class Interface {
    public interface OnGetDeviceIDResult {
        void onGetDeviceIDResult(int errorCode, String deviceId);
    }

    public interface OnActivateResult {
        void onActivateResult(int errorCode);
    }

    public interface OnModifyResult {
        void onModifyResult(int errorCode);
    }

    public interface OnUserResetResult {
        void onUserResetResult(int errorCode);
    }

    public interface OnUserFastResetResult {
        void onUserFastResetResult(int errorCode);
    }

    public interface OnUserSignResult {
        void onUserSignResult(int errorCode, String signValue);
    }

    public interface OnUserUpdateResult {
        void onUserUpdateResult(int errorCode);
    }

    public interface OnGenChangeImgResult {
        void onGenChangeImgResult(int errorCode, byte[] imgBytes);
    }

    public interface OnUserChangeResult {
        void onUserChangeResult(int errorCode);
    }
}
