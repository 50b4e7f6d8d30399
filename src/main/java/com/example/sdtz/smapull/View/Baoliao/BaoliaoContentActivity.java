/*
 * Shows one contributed post, named by the "id" extra, and lets a signed-in user comment on it.
 * BaoliaoContentPresenter gets this activity as its view and is asked in initViews to load the
 * post. It answers through showDetail, showComments and showToast. showDetail fills in the author,
 * time and text, sets up the video player when a video URL is present, and adds one tappable image
 * per picture URL. It also keeps mp4_id as replyId, which the comment box later passes on, and the
 * lifecycle methods pause and release the player.
 */
package com.example.sdtz.smapull.View.Baoliao;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.example.sdtz.smapull.BaseActivity;
import com.example.sdtz.smapull.Enty.Hours;
import com.example.sdtz.smapull.Enty.News;
import com.example.sdtz.smapull.ImageLook.ImageActivity;
import com.example.sdtz.smapull.Myapplication.MyAplication;
import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.Tool.ListConverter;
import com.example.sdtz.smapull.Tool.ListViewInScrollView;
import com.example.sdtz.smapull.adapter.NewsListAdapter;
import com.example.sdtz.smapull.presenter.BaoliaoContentPresenter;
import com.example.sdtz.smapull.storage.UserPrefs;
import com.example.sdtz.smapull.View.Login.LoginActivity;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

public class BaoliaoContentActivity extends BaseActivity implements View.OnClickListener,BaoliaoContentView {
    private BaoliaoContentPresenter presenter=new BaoliaoContentPresenter(this);
    private String newsId;
    private Hours hours;
    private ImageView backButton,userPicView,picView ;
    private TextView userNameView,timeView,contentView;
    private List<String> picUrls;
    private LinearLayout picContainer;
    private  StandardGSYVideoPlayer videoPlayer;
    private String videoUrl;
    private MyAplication app;
    private String draftTitle;
    private String draftText;
    private OrientationUtils orientationUtils;
    private AVLoadingIndicatorView loadingView;
    private ListViewInScrollView commentList ;
    private View commentView;
    private NewsListAdapter commentAdapter;
    private List<News> comments;
    private EditText writeBox;
    private Dialog dialog;
    private UserPrefs session;
    /**
     * Null until showDetail runs; it then holds the mp4_id passed to showCommentDialog.
     */
    private String replyId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baoliao_content);
        initViews();
    }

    private void initViews() {
        session = UserPrefs.getInstance(getBaseContext());
        //透明状态栏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getSupportActionBar().hide();
        // The id put by the list screens; it is passed unchanged to the presenter and to the
        // comment dialog.
        newsId=getIntent().getStringExtra("id");
        app=MyAplication.getInstance();
        commentView=findViewById(R.id.comment_view);
        commentList=(ListViewInScrollView)findViewById(R.id.list);
        comments=new ArrayList<>();
        presenter.loadDetail(newsId);
        writeBox=(EditText)findViewById(R.id.write);
        writeBox.setOnClickListener(this);
        Drawable drawable = android.support.v4.content.ContextCompat.getDrawable(getBaseContext(),R.drawable.write);
        // setCompoundDrawables draws with the drawable's own bounds, so they must be set; these
        // make the icon 70 by 70 pixels, starting 20 pixels in from the left.
        drawable.setBounds(20, 0, 90, 70);
        writeBox.setCompoundDrawables(drawable, null, null, null);//只放左边
        // With no key listener the box takes no typing and serves as a button that onClick turns
        // into the comment dialog.
        writeBox.setKeyListener(null);  //设置不可编辑
        backButton=(ImageView)findViewById(R.id.back);
        videoPlayer = (StandardGSYVideoPlayer)findViewById(R.id.video1);
        loadingView=(AVLoadingIndicatorView)findViewById(R.id.avloading) ;
        userPicView=(ImageView)findViewById(R.id.userPic);
        userNameView=(TextView)findViewById(R.id.userName);
        timeView=(TextView)findViewById(R.id.time);
        contentView=(TextView)findViewById(R.id.content);
        picContainer=(LinearLayout)findViewById(R.id.viewGroup);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Replaces the player's start action: playback begins and the player goes straight to
        // fullscreen.
        videoPlayer.getStartButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoPlayer.startPlayLogic();
                videoPlayer.startWindowFullscreen(BaoliaoContentActivity.this,false,true);
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
       // Pausing here stops the video from playing on while the screen is hidden.
       videoPlayer.onVideoPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        GSYVideoManager.releaseAllVideos();
        // orientationUtils exists only after showDetail has set up a video, hence the null check.
        if (orientationUtils != null)
            orientationUtils.releaseListener();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.write:
                // Only an access_token is required to comment; without one the user goes to
                // LoginActivity.
                if(session.get("access_token")!=null){
                    showCommentDialog(session,newsId,replyId);
                }else{
                    startActivity(new Intent(getBaseContext(),LoginActivity.class));
                }
                break;
            default:
                break;
        }
    }


    @Override
    public void showDetail(String mp4_url, String bg_url, final List<String> content_pics_urls, String mp4_id, String user_name, String create_time, String brief, String user_avatar_url) {
        loadingView.setVisibility(View.GONE);
        if(mp4_url.length()!=0){
            videoPlayer.setVisibility(View.VISIBLE);
            videoPlayer.setVisibility(View.VISIBLE);
            videoPlayer.getTitleTextView().setVisibility(View.VISIBLE);
            videoPlayer.getBackButton().setVisibility(View.INVISIBLE);
            //外部辅助的旋转，帮助全屏
            orientationUtils = new OrientationUtils(this, videoPlayer);
            videoPlayer.setAutoFullWithSize(false);
            //音频焦点冲突时是否释放
            videoPlayer.setReleaseWhenLossAudio(true);
            //全屏动画
            videoPlayer.setShowFullAnimation(true);
            //是否可以滑动调整
            videoPlayer.setIsTouchWiget(false);
            //直接横屏
            videoPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    videoPlayer.startWindowFullscreen(BaoliaoContentActivity.this,false,true);
                }
            });
            //增加封面
            ImageView imageView = new ImageView(this);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // bg_url becomes the cover image shown before playback, with a fallback drawable if it
            // fails to load.
            Glide.with(getBaseContext()).load(bg_url).error(R.drawable.pic).into(imageView);
            videoPlayer.setThumbImageView(imageView);
            //增加title
            videoPlayer.setUp(mp4_url, true, "");
            videoPlayer.setIfCurrentIsFullscreen(true);
        }
        Log.d("==","mp4::"+mp4_url);


        Glide.with(getBaseContext()).load(user_avatar_url).error(R.drawable.wo).into(userPicView);
        userNameView.setText(user_name);
        timeView.setText(create_time);
        contentView.setText(brief);
        // Kept so onClick can pass it to showCommentDialog.
        replyId=mp4_id;
        // One ImageView per picture URL, full width with 10-pixel margins, appended to
        // picContainer in list order; an empty list adds nothing.
        ImageView[] nsivimage = new ImageView[content_pics_urls.size()];
        for( int p=0;p<nsivimage.length;p++){
            picView = new ImageView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(10, 10, 10, 10);
            picView.setLayoutParams(params);
            nsivimage[p]=picView;
            Glide.with(getBaseContext()).load(content_pics_urls.get(p)).error(R.drawable.pic).into(picView);
            picContainer.addView(picView);
            // Any picture opens ImageActivity with the whole list, not only the tapped image;
            // "url" is passed as the text "null".
            picView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(getBaseContext(), ImageActivity.class);
                    new ListConverter();
                    intent.putStringArrayListExtra("imageList",(ArrayList<String>)ListConverter.convert(content_pics_urls));
                    intent.putExtra("url","null");
                    startActivity(intent);
                }
            });
        }

    }

    @Override
    public void showToast(String message) {
        Toast.makeText(getBaseContext(),message,Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showComments(List<News> eventsModels) {
        // The presenter's list replaces the previous comments, and a new adapter is built over it
        // each time.
        comments=eventsModels;
        commentAdapter=new NewsListAdapter(eventsModels,getBaseContext());
        commentAdapter.notifyDataSetChanged();
        commentList.setAdapter(commentAdapter);
    }


}
