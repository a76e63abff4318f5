/*
 * A feedback widget that overlays an ad and walks through three visible states: a feedback button,
 * an expanded option list, and a short confirmation toast. The caller supplies the option strings
 * and the ad entity through init, which wires the buttons and the RecyclerView adapter. Opening
 * the list, closing it and picking an option each send a process event with its own code, but only
 * when an entity is present. After a pick, a main-thread Handler hides the toast after a fixed
 * delay.
 */
package com.calrono.www.adstrategy.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calrono.www.R;
import com.calrono.www.adstrategy.adapter.FeedbackAdapter;
import com.calrono.www.adstrategy.ads.platformAds.PlatformAdEntity;
import com.calrono.www.adstrategy.http.AdStrategyEventHttpAgency;

import java.util.ArrayList;
import java.util.List;

public class AdStrategyFeedbackView extends FrameLayout implements FeedbackAdapter.OnItemButtonClickListener, Handler.Callback {
    private Context mContext;
    private Button mFeedbackBtn;
    private Button mFeedClosedBtn;
    private RecyclerView mFeedbackList;
    private LinearLayout mFeedbackLayout;
    private FeedbackAdapter mFeedbackAdapter;
    private List<String> mListData;
    private TextView mFeedbackToast;
    /**
     * Runs on the main looper with this view as its callback, so handleMessage can change
     * visibility safely from the delayed message.
     */
    private Handler handler = new Handler(Looper.getMainLooper(), this);
    private PlatformAdEntity platformAdEntity;
    /**
     * Delay in milliseconds before the toast is hidden, so it stays visible for about one second.
     */
    private static final long disTime = 1000;
    private static final int MSG_DIS_TOAST = 1;

    public AdStrategyFeedbackView(Context context) {
        this(context, null);

    }

    /**
     * Inflating with this as the root attaches the layout's children directly, which lets initView
     * find them by id. The one-argument constructor goes through here.
     */
    public AdStrategyFeedbackView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.feedbackview, this);
    }

    public AdStrategyFeedbackView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.feedbackview, this);
    }


    /**
     * Must be called before the widget reacts to taps, because listeners and the adapter are only
     * attached in initView. The list is passed to the adapter as given.
     */
    public void init(ArrayList<String> data, PlatformAdEntity ad) {
        mListData = data;
        platformAdEntity = ad;
        initView();
    }

    private void initView() {
        mFeedbackBtn = findViewById(R.id.feedback_btn);
        mFeedClosedBtn = findViewById(R.id.feedback_closed);
        mFeedbackList = findViewById(R.id.feedback_list);
        mFeedbackLayout = findViewById(R.id.feedback_list_layout);
        mFeedbackToast = findViewById(R.id.feedback_toast);
        mFeedbackBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swaps the button for the option list. The event is skipped when no entity was
                // given, because its ad space id is needed.
                mFeedbackLayout.setVisibility(VISIBLE);
                mFeedbackBtn.setVisibility(GONE);
                if(platformAdEntity != null){
                    AdStrategyEventHttpAgency.getInstance().sendEvent_Process(platformAdEntity.getAdSpaceId(), "12", "", "", "", 0, platformAdEntity);
                }
            }
        });

        mFeedClosedBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reverses the open step: hides the list and shows the button again.
                mFeedbackLayout.setVisibility(GONE);
                mFeedbackBtn.setVisibility(VISIBLE);
                if(platformAdEntity != null){
                    AdStrategyEventHttpAgency.getInstance().sendEvent_Process(platformAdEntity.getAdSpaceId(), "13", "", "", "", 0, platformAdEntity);
                }
            }
        });
        mFeedbackAdapter = new FeedbackAdapter(mContext, mListData);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
        mFeedbackList.setLayoutManager(linearLayoutManager);
        mFeedbackList.setAdapter(mFeedbackAdapter);
        // Item taps come back to onItemClick with the chosen option text.
        mFeedbackAdapter.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(View view, String value) {
        // Hides both the list and the button and shows only the toast. The button is not brought
        // back here, so after a pick no further feedback can be started.
        mFeedbackLayout.setVisibility(GONE);
        mFeedbackBtn.setVisibility(GONE);
        mFeedbackToast.setVisibility(VISIBLE);
        handler.sendEmptyMessageDelayed(MSG_DIS_TOAST, disTime);
        if(platformAdEntity != null){
            // The picked option text is sent as the event value, unlike the open and close events,
            // which send an empty string.
            AdStrategyEventHttpAgency.getInstance().sendEvent_Process(platformAdEntity.getAdSpaceId(), "14", value, "", "", 0, platformAdEntity);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch(msg.what){
            case MSG_DIS_TOAST:
                mFeedbackToast.setVisibility(GONE);
                break;
            default:
                break;
        }
        // Returning true tells the Handler that the message was consumed, including unknown
        // message codes.
        return true;
    }
}
