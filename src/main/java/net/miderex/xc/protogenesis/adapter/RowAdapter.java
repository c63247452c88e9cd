/*
 * Generic ArrayAdapter that shows each item as one text row using the platform simple_list_item_1
 * layout.
 */
package net.miderex.xc.protogenesis.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/** 单行文本列表, 每行显示 toString() */
public class RowAdapter<T> extends ArrayAdapter<T> {

    public RowAdapter(Context context) {
        super(context, android.R.layout.simple_list_item_1);
    }

    /** 替换全部数据并刷新列表 */
    public void setData(List<T> data) {
        clear();
        // A null list simply leaves the adapter empty.
        if (data != null) {
            addAll(data);
        }
    }
}
