package com.cyberix.hall_new.hall.gameview;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyberix.hall_new.R;
import com.cyberix.hall_new.activity.HallActivity;
import com.cyberix.hall_new.download.DownloadManager;
import com.cyberix.hall_new.hall.state.ScreenScale;
import com.cyberix.hall_new.image.ImageHelper;
import com.cyberix.hall_new.model.AppInfo;
import com.cyberix.hall_new.util.DrawableCache;
import com.cyberix.hall_new.util.Logger;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public final class GameListAdapter extends BaseAdapter {
    private Handler handler;
    private HallActivity hallActivity;
    private DisplayImageOptions imageOptions;
    private List games;
    private DownloadManager downloadManager;

    public GameListAdapter(HallActivity hallActivity, List games) {
        this.handler = new AdapterHandler(this);
        this.hallActivity = hallActivity;
        this.games = games;
        downloadManager = DownloadManager.getInstance();
        downloadManager.setHandler(this.handler);
        // Each adapter registers its own handler with the shared download manager; AdapterHandler
        // ignores every message it receives.
        imageOptions = new DisplayImageOptions.Builder().resetViewBeforeLoading().showImageOnLoading(R.drawable.logo)
                .showImageOnFail(R.drawable.logo)
                .cacheInMemory(true)
                .cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
        // A null or empty list is only logged here, but getCount dereferences games, so a null
        // list must be replaced before the grid asks for its size.
        if (this.games != null && !this.games.isEmpty())
            Logger.log("games.size()=" + this.games.size());
        else
            Logger.log("null--games=" + this.games);
    }

    @Override
    public final int getCount() {
        Logger.log("games.size()=" + games.size());
        return games.size();
    }

    @Override
    public final Object getItem(int i) {
        return games.get(i);
    }

    @Override
    public final long getItemId(int i) {
        // Rows have no stable ids; the id is just the position.
        return i;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewgroup) {
        ViewHolder viewholder;
        Drawable d;
        Logger.log("adapter--pos=" + i);
        // The icon is sized only when a row is first inflated; recycled rows keep that size and
        // reuse the holder from the tag.
        if (view == null) {
            view = LayoutInflater.from(hallActivity).inflate(R.layout.allgame_item, null);
            viewholder = new ViewHolder();
            viewholder.icon = (ImageView) view
                    .findViewById(R.id.game_logo);
            viewholder.name = (TextView) view
                    .findViewById(R.id.game_name);
            RelativeLayout.LayoutParams layoutparams = (android.widget.RelativeLayout.LayoutParams) viewholder.icon
                    .getLayoutParams();
            // Width and height both use scaleWidth so the icon stays square, e.g. scaleWidth 1.5
            // gives 132 x 132 px.
            layoutparams.width = (int) (88F * ScreenScale.scaleWidth);
            layoutparams.height = (int) (88F * ScreenScale.scaleWidth);
            viewholder.icon.setLayoutParams(layoutparams);
            view.setTag(viewholder);
        } else {
            viewholder = (ViewHolder) view.getTag();
        }
        // The in-memory cache is checked on every bind; the URL is only handed to ImageHelper when
        // it misses.
        DrawableCache.getInstance();
        d = DrawableCache.loadCachedDrawable(
                ((AppInfo) games.get(i)).iconUrl);
        if (d != null) {
            Logger.log("getView--d != null");
            viewholder.icon.setBackgroundDrawable(d);
            // a recycled row must not keep the image loaded for its earlier game
            viewholder.icon.setImageDrawable(null);
        } else {
            Logger.log("getView--d == null");
            // nor keep its earlier game's background behind the image loading now
            viewholder.icon.setBackgroundDrawable(null);
            ImageHelper.displayImage(
                    ((AppInfo) games.get(i)).iconUrl, viewholder.icon);
        }
        viewholder.name
                .setText(((AppInfo) games.get(i)).name);
        return view;
    }
}
