/*
 * Shows a feedback panel over an ad space: a feedback button opens a list of reasons, a close
 * button collapses it, and picking a reason hides both and shows a short confirmation for one
 * second. Each of these three actions sends its own event code with the ad space id through
 * ForEventHttpAgency, but only when a non-null ad space was given. The constructors only inflate
 * the layout, so init must be called before any button or list responds.
 */
package com.calrono.www.view;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calrono.www.R;
import com.calrono.www.adapter.FeedbackAdapter;
import com.calrono.www.ads.platformAds.PlatformAdSpace;
import com.calrono.www.http.ForEventHttpAgency;

import java.util.ArrayList;
import java.util.List;

public class FeedbackView extends FrameLayout implements FeedbackAdapter.OnItemButtonClickListener, Handler.Callback{

    private Context mContext;

    private Button mFeedbackBtn;
    private Button mFeedClosedBtn;
    private RecyclerView mFeedbackList;
    private LinearLayout mFeedbackLayout;
    private FeedbackAdapter mFeedbackAdapter;
    private List<String> mListData;
    private TextView mFeedbackToast;
    /**
     * Bound to the main looper with this view as callback, so handleMessage runs on the UI thread
     * where visibility can be changed.
     */
    private Handler handler = new Handler(Looper.getMainLooper(), this);
    private static final int MSG_DIS_TOAST = 1;
    private PlatformAdSpace platformAdSpace;
    /**
     * Delay in milliseconds between showing the confirmation text and hiding it.
     */
    private static final long disTime = 1000;

    public FeedbackView(@NonNull Context context) {
        // Delegates so this path also stores the context and inflates the layout.
        this(context, null);
    }

    public FeedbackView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.feedbackview,this);
    }

    public FeedbackView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.feedbackview,this);
    }

    /**
     * Looks up children inflated by the constructor and wires all listeners; adSpace may be null,
     * in which case the panel still works but reports no events.
     */
    public void init(ArrayList<String> listData, PlatformAdSpace adSpace){
        mListData = listData;
        platformAdSpace = adSpace;
        mFeedbackBtn = findViewById(R.id.feedback_btn);
        mFeedClosedBtn = findViewById(R.id.feedback_closed);
        mFeedbackList = findViewById(R.id.feedback_list);
        mFeedbackLayout = findViewById(R.id.feedback_list_layout);
        mFeedbackToast = findViewById(R.id.feedback_toast);
        mFeedbackBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mFeedbackLayout.setVisibility(View.VISIBLE);
                mFeedbackBtn.setVisibility(View.GONE);
                // Without an ad space there is no id to report, so the event is skipped.
                if(platformAdSpace !=null) {
                    ForEventHttpAgency.getInstance().sendEvent_Process(platformAdSpace.getAdSpaceId(), "12", "",0, platformAdSpace);
                }
            }
        });
        mFeedClosedBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mFeedbackLayout.setVisibility(View.GONE);
                mFeedbackBtn.setVisibility(View.VISIBLE);
                if(platformAdSpace !=null) {
                    ForEventHttpAgency.getInstance().sendEvent_Process(platformAdSpace.getAdSpaceId(), "13", "",0, platformAdSpace);
                }
            }
        });
        mFeedbackAdapter = new FeedbackAdapter(mContext, mListData);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        mFeedbackList.setLayoutManager(layoutManager);
        mFeedbackList.setAdapter(mFeedbackAdapter);
        // Routes row clicks to onItemClick below with the chosen reason text.
        mFeedbackAdapter.setOnItemClickListener(this);
    }

    //点击原因列表
    @Override
    public void onItemClick(View view, String feedbackResaon) {
        mFeedbackLayout.setVisibility(View.GONE);
        // The feedback button is also hidden, so feedback cannot be reopened after a reason is
        // chosen.
        mFeedbackBtn.setVisibility(View.GONE);
        mFeedbackToast.setVisibility(View.VISIBLE);
        // Queues the hide for 1000 ms later; repeated clicks queue more messages, and each one
        // just sets the text to GONE again.
        handler.sendEmptyMessageDelayed(MSG_DIS_TOAST,disTime);
        if(platformAdSpace !=null) {
            ForEventHttpAgency.getInstance().sendEvent_Process(platformAdSpace.getAdSpaceId(), "14", feedbackResaon,0, platformAdSpace);
        }
    }

    @Override
    public boolean handleMessage(@NonNull Message msg) {
        if(msg.what == MSG_DIS_TOAST) {
            mFeedbackToast.setVisibility(View.GONE);
        }
        // Returns true for every message, so any other what value is also treated as handled.
        return true;
    }
}
