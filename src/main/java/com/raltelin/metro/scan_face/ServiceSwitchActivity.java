/*
 * Shows the user's face registration state and lets them turn face pay on or off with a switch. On
 * create it asks for the state, shows its label from the face_states array, and turns the switch
 * on only for FACE_STATE_VALID. Moving the switch sends STATUS_ON or STATUS_OFF. On success a
 * toast appears and the state is asked for again; on failure the switch moves back. When code
 * moves the switch it detaches the listener first, so only the user's own taps reach the server.
 */
package com.raltelin.metro.scan_face;

import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.raltelin.metro.R;
import com.raltelin.metro.scan_face.http.APIException;
import com.raltelin.metro.scan_face.http.BaseResult;
import com.raltelin.metro.scan_face.http.HttpClient;
import com.raltelin.metro.scan_face.http.ProgressSubscriber;
import com.raltelin.metro.scan_face.info.DataInfo;

/**
 * 刷脸乘车服务开关: shows the face registration state and turns face pay on ("1") or off ("0").
 */
public class ServiceSwitchActivity extends NewBaseActivity implements CompoundButton.OnCheckedChangeListener {

    public static final String STATUS_ON = "1";
    public static final String STATUS_OFF = "0";
    /** face_state of an approved registration: face pay is on. */
    private static final int FACE_STATE_VALID = 4;

    private Switch swFacePay;
    private TextView tvFaceState;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleBar.setTitle(getString(R.string.title_activity_service_switch));
        swFacePay = findViewById(R.id.sw_face_pay);
        tvFaceState = findViewById(R.id.tv_face_state);
        swFacePay.setOnCheckedChangeListener(this);
        queryFaceState();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_service_switch;
    }

    private void queryFaceState() {
        HttpClient.getInstance()
                .queryFaceState(this)
                .subscribe(new ProgressSubscriber<DataInfo>() {
                    @Override
                    protected void onNextHandle(DataInfo data) {
                        super.onNextHandle(data);
                        showState(data.getFace_state());
                    }

                    @Override
                    protected void onErrorHandle(APIException e) {
                        super.onErrorHandle(e);
                        showMessage(e);
                    }
                });
    }

    private void showState(int faceState) {
        String[] states = getResources().getStringArray(R.array.face_states);
        // A state outside the array, such as -1 or a value past its end, shows no label instead of
        // failing with an index error.
        tvFaceState.setText(faceState >= 0 && faceState < states.length ? states[faceState] : "");
        setChecked(faceState == FACE_STATE_VALID);
    }

    /**
     * Moves the switch without sending it to the server again.
     */
    private void setChecked(boolean checked) {
        // Without detaching first, this call would fire onCheckedChanged and send the state to the
        // server again.
        swFacePay.setOnCheckedChangeListener(null);
        swFacePay.setChecked(checked);
        swFacePay.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
        // isChecked is final so the callbacks can report and undo this particular change.
        HttpClient.getInstance()
                .switchFacePay(this, isChecked ? STATUS_ON : STATUS_OFF)
                .subscribe(new ProgressSubscriber<BaseResult>() {
                    @Override
                    protected void onNextHandle(BaseResult result) {
                        super.onNextHandle(result);
                        ToastUtils.showShort(isChecked ? R.string.face_pay_opened : R.string.face_pay_closed);
                        // The fresh query lets the server decide the switch: if face_state is not
                        // 4 after turning on, showState sets the switch back to off.
                        queryFaceState();
                    }

                    @Override
                    protected void onErrorHandle(APIException e) {
                        super.onErrorHandle(e);
                        // The server did not take the change: the switch goes back.
                        setChecked(!isChecked);
                        showMessage(e);
                    }
                });
    }

    private static void showMessage(APIException e) {
        // A failure with no message shows no toast.
        if (e != null && e.getMessage() != null && !e.getMessage().isEmpty()) {
            ToastUtils.showShort(e.getMessage());
        }
    }
}
