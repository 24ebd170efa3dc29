/*
 * Binds a list of PreMeetingBean rows into a RecyclerView, each showing a label and, depending on
 * its MeetingParam, a switch, a tv_set text or neither. onBindViewHolder reads one bean per
 * position, converts its text size with px2sp and sends switch toggles through a MySwitchListener
 * to the PanelItemInterface stored by setPanelItemInterface. The listener calls that interface
 * directly, so it should be set before any switch is toggled.
 */
package com.cylanex.yihuiwang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.cylanex.yihuiwang.R;
import com.cylanex.yihuiwang.bean.MeetingParam;
import com.cylanex.yihuiwang.bean.PreMeetingBean;

import java.util.List;

public class PreMeetingAdapter extends RecyclerView.Adapter<PreMeetingAdapter.MyViewHolder> {
    private String TAG = PreMeetingAdapter.class.getSimpleName();
    private List<PreMeetingBean> preMeetingBeans;
    /**
     * Receiver of row callbacks; stays null until setPanelItemInterface is called.
     */
    private PanelItemInterface panelItemInterface;
    /**
     * Used only to read the display's scaledDensity in px2sp.
     */
    private Context context;

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    public PreMeetingAdapter(Context context, List<PreMeetingBean> preMeetingBeans) {
        this.preMeetingBeans = preMeetingBeans;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pre_meeting_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        PreMeetingBean panelBean = preMeetingBeans.get(position);
        holder.tv_content.setText(panelBean.getLableName());
        holder.tv_content.setTextColor(panelBean.getTextColor());
        // setTextSize takes sp, so the bean's size is treated as pixels and converted first; e.g.
        // 48 at scaledDensity 3.0 gives 16.
        int textSizeSp = px2sp(context, panelBean.getTextSize());
        holder.tv_content.setTextSize(textSizeSp);
        MeetingParam meetingParam = panelBean.getMeetingParam();
        boolean paramStatus = panelBean.isParamStatus();
        // Detach the listener of a recycled holder so that setChecked does not report a switch for another item
        holder.sw_set.setOnCheckedChangeListener(null);
        // The default branch covers NONE, ENTER_UNMUTE and ENTER_VIDEO; a null meetingParam throws
        // here because a switch on an enum dereferences it.
        switch (meetingParam) {
            case ENTER_SECONG_LEVER:
                holder.sw_set.setVisibility(View.GONE);
                holder.tv_set.setVisibility(View.VISIBLE);
                holder.tv_content.setVisibility(View.VISIBLE);
                break;
            case ENTER_INPUT:
                // INVISIBLE rather than GONE keeps the switch's space in the layout while both
                // texts are removed.
                holder.sw_set.setVisibility(View.INVISIBLE);
                holder.tv_set.setVisibility(View.GONE);
                holder.tv_content.setVisibility(View.GONE);
                break;
            default:
                holder.sw_set.setVisibility(View.VISIBLE);
                holder.tv_set.setVisibility(View.GONE);
                holder.tv_content.setVisibility(View.VISIBLE);
                // Only this branch sets the checked state; in the other branches the hidden switch
                // keeps whatever state the recycled holder last had.
                holder.sw_set.setChecked(paramStatus);
                break;
        }
        // Attached after setChecked, so only later user toggles reach itemSwitch, tagged with this
        // row's MeetingParam.
        holder.sw_set.setOnCheckedChangeListener(new MySwitchListener(meetingParam));
    }

    @Override
    public int getItemCount() {
        return preMeetingBeans.size();
    }

    /**
     * Divides by the font scale density and adds 0.5 before the int cast to round half up; e.g. 40
     * px at 2.75 gives 14.55 + 0.5 = 15.05, so 15. Negative inputs truncate toward zero instead.
     */
    public static int px2sp(Context context, float pxValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (pxValue / fontScale + 0.5f);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_content;
        public SwitchCompat sw_set;
        public TextView tv_set;

        public MyViewHolder(View view) {
            super(view);
            tv_content = view.findViewById(R.id.panel_tv);
            sw_set = view.findViewById(R.id.sw_set);
            tv_set = view.findViewById(R.id.tv_set);
        }
    }


    /**
     * 适配器需要设置接口为其赋值。
     *
     * @param panelItemInterface
     */
    public void setPanelItemInterface(PanelItemInterface panelItemInterface) {
        this.panelItemInterface = panelItemInterface;
    }

    /**
     * 需要提供一个接口
     */
    public interface PanelItemInterface {
        void itemSwitch(MeetingParam meetingParam, boolean isOpen);

        void itemClick(MeetingParam meetingParam, String param, String name);
    }

    /**
     * Captures a row's MeetingParam, param and name at construction and passes them unchanged to
     * itemClick.
     */
    private class MyOnClickListener implements View.OnClickListener {
        private MeetingParam meetingParam;
        private String param;
        private String name;

        public MyOnClickListener(MeetingParam meetingParam, String param, String name) {
            this.meetingParam = meetingParam;
            this.param = param;
            this.name = name;
        }

        @Override
        public void onClick(View v) {
            panelItemInterface.itemClick(meetingParam, param, name);
        }
    }


    /**
     * Holds one row's MeetingParam so the shared interface can tell which setting was toggled.
     */
    private class MySwitchListener implements CompoundButton.OnCheckedChangeListener {
        private MeetingParam meetingParam;

        public MySwitchListener(MeetingParam meetingParam) {
            this.meetingParam = meetingParam;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            panelItemInterface.itemSwitch(meetingParam, isChecked);
        }
    }
}
