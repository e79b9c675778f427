/*
 * Stands in for the route the face-pay screen calls: metroApi/switchFacePay on the face API (turns
 * face pay on or off by moving the user's face_state that queryFaceState reports). The news list
 * (account/getNewsList) is HomeApi's.
 */
package com.raltelin.stubserver;

public final class ScreensApi {

    /** face_state of an approved registration (face pay on) and of a removed one (off). */
    public static final int FACE_STATE_ON = 4;
    public static final int FACE_STATE_OFF = 5;

    private ScreensApi() {
    }

    static void register(StubServer s) {
        s.route("metroApi/switchFacePay", FaceApi.json(body -> {
            String userid = FaceApi.string(body, "userid");
            String status = FaceApi.string(body, "status");
            if (userid == null) {
                return FaceApi.reply(FaceApi.CODE_BAD_REQUEST, "userid is required", null);
            }
            if (!"1".equals(status) && !"0".equals(status)) {
                return FaceApi.reply(FaceApi.CODE_BAD_REQUEST, "status must be 1 or 0", null);
            }
            FaceApi.FACE_STATES.put(userid, "1".equals(status) ? FACE_STATE_ON : FACE_STATE_OFF);
            return FaceApi.reply(FaceApi.CODE_OK, "success", null);
        }));
    }
}
