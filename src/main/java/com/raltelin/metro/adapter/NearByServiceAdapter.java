/*
 * Builds a station's nearby-service list from five row kinds: entrances, facilities, transit,
 * first and last train times, and toilets. Each kind has its own layout, registered in the
 * constructor. convert dispatches on the holder's view type to one handler, which casts the item
 * to the matching NearbyServiceRs class, so an item's type and class must agree or the cast fails.
 * Entrance rows are the only clickable ones, and they forward their data to OnEntranceListener.
 * Server text may carry <br/> tags, which replaceBr turns into line breaks.
 */
package com.raltelin.metro.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.raltelin.metro.R;
import com.raltelin.metro.entry.NearbyServiceRs;
import com.raltelin.metro.util.Utils;

import java.util.List;

public class NearByServiceAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    /**
     * These view type values are what each item's getItemType must return; each one is tied to one
     * layout in the constructor.
     */
    public static final int TYPE_ENTRANCE = 0;
    public static final int TYPE_FACILITY = 1;
    public static final int TYPE_BUS = 2;
    public static final int TYPE_TIME = 3;
    public static final int TYPE_TOILET = 4;

    public NearByServiceAdapter(Context context, List<MultiItemEntity> data) {
        super(data);
        addItemType(TYPE_ENTRANCE, R.layout.item_st_detail_entrance);
        addItemType(TYPE_FACILITY, R.layout.item_st_detail_facility);
        addItemType(TYPE_BUS, R.layout.item_st_detail_bus);
        addItemType(TYPE_TIME, R.layout.item_st_detail_time);
        addItemType(TYPE_TOILET, R.layout.item_st_detail_toilet);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        // The holder's view type comes from the item's getItemType, so this picks the handler
        // matching the layout that was inflated.
        switch (helper.getItemViewType()) {
            case TYPE_ENTRANCE:
                handlerEntrance(helper, item);
                break;
            case TYPE_FACILITY:
                handlerFacility(helper, item);
                break;
            case TYPE_BUS:
                handlerBus(helper, item);
                break;
            case TYPE_TIME:
                handlerTime(helper, item);
                break;
            case TYPE_TOILET:
                handlerToilet(helper, item);
                break;
        }
    }

    private void handlerEntrance(BaseViewHolder helper, MultiItemEntity item) {
        // Declared final so the click listener can capture it; a tap reports this row's entrance
        // data.
        final NearbyServiceRs.NearbyServiceData.EntranceData entranceData = (NearbyServiceRs.NearbyServiceData.EntranceData) item;
        helper.setText(R.id.tv_export, entranceData.exitName);
        // replaceBr calls replace on the string, so a null exitInfo throws here.
        helper.setText(R.id.tv_export_info, replaceBr(entranceData.exitInfo));
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.jump2Location(entranceData);
                }
            }
        });
    }

    private void handlerFacility(BaseViewHolder helper, MultiItemEntity item) {
        NearbyServiceRs.NearbyServiceData.FacilityData facilityData = (NearbyServiceRs.NearbyServiceData.FacilityData) item;
        helper.setText(R.id.tv_content, replaceBr(facilityData.facilitiesInfo));
        ImageView ivServiceLogo = helper.getView(R.id.ivServiceLogo);
        String type = facilityData.facilitiesType;
        TextView tv_title = helper.getView(R.id.tv_title);
        // Stays empty for any code not listed below, so such a row gets a blank title.
        String titleStr = "";
        // Visible unless case "11" below hides it, as a recycled view may come from a toilet row.
        helper.itemView.setVisibility(View.VISIBLE);
        // A switch on a String throws NullPointerException when facilitiesType is null. An
        // unlisted code sets neither title nor logo, so a recycled view keeps its previous logo.
        switch (type) {
            case "01":
                titleStr = mContext.getResources().getString(R.string.text_police_room);
                ivServiceLogo.setImageResource(R.drawable.ic_police_room);
                break;
            case "02":
                titleStr = mContext.getResources().getString(R.string.text_sell_ticket_room);
                ivServiceLogo.setImageResource(R.drawable.ic_sell_ticket_room);
                break;
            case "03":
                titleStr = mContext.getResources().getString(R.string.text_automatic_ticket_machine);
                ivServiceLogo.setImageResource(R.drawable.ic_automatic_ticket_machine);
                break;
            case "04":
                titleStr = mContext.getResources().getString(R.string.text_climbing_car);
                ivServiceLogo.setImageResource(R.drawable.ic_climbing_car);
                break;
            case "05":
                titleStr = mContext.getResources().getString(R.string.text_escalator);
                ivServiceLogo.setImageResource(R.drawable.ic_escalator);
                break;
            case "06":
                titleStr = mContext.getResources().getString(R.string.text_lifting_platform);
                ivServiceLogo.setImageResource(R.drawable.ic_lifting_platform);
                break;
            case "07":
                titleStr = mContext.getResources().getString(R.string.text_ramp);
                ivServiceLogo.setImageResource(R.drawable.ic_ramp);
                break;
            case "08":
                titleStr = mContext.getResources().getString(R.string.text_blind_ramp);
                ivServiceLogo.setImageResource(R.drawable.ic_blind_ramp);
                break;
            case "09":
                titleStr = mContext.getResources().getString(R.string.text_video_intercom);
                ivServiceLogo.setImageResource(R.drawable.ic_video_intercom);
                break;
            case "10":
                titleStr = mContext.getResources().getString(R.string.text_customer_service_center);
                ivServiceLogo.setImageResource(R.drawable.ic_customer_service_center);
                break;
            case "11":
                titleStr = mContext.getResources().getString(R.string.text_toilet);
                ivServiceLogo.setImageResource(R.drawable.ic_toilet);
                // Code "11" hides the row; toilets have a tab of their own.
                helper.itemView.setVisibility(View.GONE);
                break;
        }
        tv_title.setText(titleStr);
    }

    private void handlerBus(BaseViewHolder helper, MultiItemEntity item) {
        // Transit name and info are shown as given, without any <br/> replacement.
        NearbyServiceRs.NearbyServiceData.BusData busData = (NearbyServiceRs.NearbyServiceData.BusData) item;
        helper.setText(R.id.tv_title, busData.transitName);
        helper.setText(R.id.tv_content, busData.transitInfo);
    }

    private void handlerTime(BaseViewHolder helper, MultiItemEntity item) {
        NearbyServiceRs.NearbyServiceData.TimeData timeData = (NearbyServiceRs.NearbyServiceData.TimeData) item;

        // The line label is the text_line_number format string, filled with what
        // Utils.getStationLine returns for the line code.
        helper.setText(R.id.tv_line,
                String.format(mContext.getResources().getString(R.string.text_line_number),
                Utils.getStationLine(timeData.lineCode)));
        helper.setText(R.id.tv_positive_direction, timeData.direction1);
        helper.setText(R.id.tv_positive_orientation, mContext.getResources().getString(R.string.text_direction));
        // The time text is built as first-train label + firsttime1 + "-" + last-train label +
        // endtime1, concatenated with no extra spaces.
        helper.setText(R.id.tv_positive_direction_time,
                mContext.getResources().getString(R.string.text_first_metro_time) + timeData.firsttime1 +
                        "-" + mContext.getResources().getString(R.string.text_end_metro_time) + timeData.endtime1);
        // A row with no second direction blanks all three negative-side fields, so a recycled row
        // shows no leftover text.
        if (TextUtils.isEmpty(timeData.direction2)){
        	helper.setText(R.id.tv_negative_direction, "");
            helper.setText(R.id.tv_negative_orientation, "");
            helper.setText(R.id.tv_negative_time, "");
        }else{
        	helper.setText(R.id.tv_negative_direction, timeData.direction2);
            helper.setText(R.id.tv_negative_orientation, mContext.getResources().getString(R.string.text_direction));
            helper.setText(R.id.tv_negative_time,
                    mContext.getResources().getString(R.string.text_first_metro_time) + timeData.firsttime2 +
                            "-" + mContext.getResources().getString(R.string.text_end_metro_time) + timeData.endtime2);
        }
        
        // Direction 1 was already set above. Here it is set again or blanked, so an empty
        // direction1 ends with all three positive-side fields cleared.
        if (TextUtils.isEmpty(timeData.direction1)){
        	helper.setText(R.id.tv_positive_direction, "");
            helper.setText(R.id.tv_positive_orientation, "");
            helper.setText(R.id.tv_positive_direction_time, "");
        }else{
        	helper.setText(R.id.tv_positive_direction, timeData.direction1);
            helper.setText(R.id.tv_positive_orientation, mContext.getResources().getString(R.string.text_direction));
            helper.setText(R.id.tv_positive_direction_time,
                    mContext.getResources().getString(R.string.text_first_metro_time) + timeData.firsttime1 +
                            "-" + mContext.getResources().getString(R.string.text_end_metro_time) + timeData.endtime1);
        }
        
    }

    private void handlerToilet(BaseViewHolder helper, MultiItemEntity item) {
        NearbyServiceRs.NearbyServiceData.ToiletData toiletData = (NearbyServiceRs.NearbyServiceData.ToiletData) item;
        // Toilets use this row kind of their own, while facility rows with code "11" are hidden.
        helper.setText(R.id.tv_content, replaceBr(toiletData.getFacilitiesInfo()));

        ImageView ivServiceLogo = helper.getView(R.id.ivServiceLogo);
        String type = toiletData.getFacilitiesType();
        TextView tv_title = helper.getView(R.id.tv_title);
        String titleStr = "";
        // Only code "11" sets a title and icon; a null type throws, and any other code leaves the
        // title blank.
        switch (type) {
            case "11":
                titleStr = mContext.getResources().getString(R.string.text_toilet);
                ivServiceLogo.setImageResource(R.drawable.ic_toilet);
            	break;
        }
        tv_title.setText(titleStr);
    }

    /**
     * One listener shared by all entrance rows; while it is null, entrance taps do nothing.
     */
    private OnEntranceListener mListener;

    public void setOnEntranceListener(OnEntranceListener listener) {
        mListener = listener;
    }

    public interface OnEntranceListener {
        void jump2Location(NearbyServiceRs.NearbyServiceData.EntranceData entranceData);
    }

    private String replaceBr(String str) {
        // Replaces every literal "<br/>" with a newline. Other spellings such as "<br>" stay as
        // written.
        return str.replace("<br/>", "\n");
    }

}
