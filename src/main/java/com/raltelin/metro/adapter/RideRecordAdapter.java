/*
 * Fills each row of the ride-record list from a combined item that holds either a face-payment
 * record or a QR-code ride record. Face-payment rows show their gate times as given and can show a
 * failed-payment label. QR rows pass their dates and amount through Utils formatters.
 */
package com.raltelin.metro.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.raltelin.metro.R;
import com.raltelin.metro.entry.RideRecordRs;
import com.raltelin.metro.scan_face.info.RecordInfo;
import com.raltelin.metro.util.Utils;

public class RideRecordAdapter extends BaseQuickAdapter<RecordInfo.RecordInfoAll, BaseViewHolder> {

    public RideRecordAdapter() {
        super(R.layout.item_ride_record);
    }

    @Override
    protected void convert(BaseViewHolder helper, RecordInfo.RecordInfoAll item) {
        try {
            // Row 0 hides the divider and every other row shows it. Both branches are needed
            // because views are recycled, so a row moved to the top must lose a divider it showed
            // before.
            if (helper.getLayoutPosition() == 0) {
                helper.setVisible(R.id.line, false);
            } else {
                helper.setVisible(R.id.line, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        RecordInfo recordInfo = item.getRecordInfo();
        RideRecordRs rideRecordRs = item.getRideRecordRs();
        // An item with neither record set leaves the row showing whatever the recycled view last
        // held, but for the payment status, which is cleared first: only a failed face payment
        // writes it.
        helper.setText(R.id.payment_status, "");
        // When an item carries both records, the face-payment record wins and the QR record is
        // ignored.
        if (recordInfo != null) {
            helper.setImageResource(R.id.type_image, R.drawable.metro_icon);
            helper.setText(R.id.type_text, "刷脸支付");
            // Face-payment gate times are shown exactly as the record's strings, with no
            // formatting, unlike the QR branch below.
            helper.setText(R.id.entry_time, recordInfo.getEntryGateTime());
            helper.setText(R.id.entry_name, recordInfo.getEntryGateStationName());
            helper.setText(R.id.exit_time, recordInfo.getExitGateTime());
            helper.setText(R.id.exit_name, recordInfo.getExitGateStationName());
            helper.setText(R.id.amount, "￥" + Utils.formatPrice(recordInfo.getFee()));
            String paymentStatus = recordInfo.getPaymentStatus();
            if (!TextUtils.isEmpty(paymentStatus)) {
                try {
                    // Only status 3 writes the payment-status text. Other values, or a non-numeric
                    // string caught below, leave that field empty.
                    int status = Integer.parseInt(paymentStatus);
                    if (status == 3) {
                        helper.setText(R.id.payment_status, "支付失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (rideRecordRs != null) {
            helper.setImageResource(R.id.type_image, R.drawable.metro_icon);
            helper.setText(R.id.type_text, "二维码支付");
            // QR records hold raw entry and exit dates, so both go through Utils.formatDate before
            // display.
            helper.setText(R.id.entry_time, Utils.formatDate(rideRecordRs.getEntryDate()));
            helper.setText(R.id.entry_name, rideRecordRs.getEntryStationName());
            helper.setText(R.id.exit_time, Utils.formatDate(rideRecordRs.getExitDate()));
            helper.setText(R.id.exit_name, rideRecordRs.getExitStationName());
            helper.setText(R.id.amount, "￥" + Utils.formatPrice(rideRecordRs.getPayAmount()));
        }
    }

}
