package com.ralvodor.shufaPro;

import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import com.boyashuhuazidiandaquan.R;

import java.util.List;
import java.util.Map;

/**
 * 使用ImageLoadTask异步加载网络图片的{@link SimpleAdapter}
 */

public final class NetImageSimpleAdapter extends SimpleAdapter
{
    public LayoutInflater inflater = null;
    private static String logTag = "NetImageSimpleAdapter";
    private Context context;

    private static int sequence = 0;

    public NetImageSimpleAdapter (Context context, List<? extends Map<String, ?>> data, String[] from, int[] to)
    {
        // Every row uses shufa_list_item; from and to map data keys to view ids in that layout.
        super(context, data, R.layout.shufa_list_item, from, to);
        this.context = context;
        this.inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public final View getView (int position, View convertView, ViewGroup parent)
    {
        View view = super.getView(position, convertView, parent);
        return view;
    }

    @Override
    public final void setViewImage (ImageView v, String url)
    {
        // The url is kept as the view's tag, so a recycled row that now shows another url loads
        // its own image.
        if (v.getDrawable() == null || !url.equals(v.getTag()))// 尚未设置图片或换了一行时才启动加载任务
        {
            v.setTag(url);
            // The base call is made first so the placeholder and the async result set afterwards
            // take precedence.
            super.setViewImage(v, url);
            // Context.getDrawable exists only from API 21; older versions get no placeholder.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                v.setImageDrawable(context.getDrawable(R.drawable.background));
            }
            System.out.println("setViewImage:" + url);
            // Each call starts its own task; a task whose view was rebound meanwhile leaves it.
            new ImageLoadTask(v, this.context)
            .execute(url);
        } else {
            Log.i(logTag,"do not call  downloadTask " + url);
        }
    }
}
