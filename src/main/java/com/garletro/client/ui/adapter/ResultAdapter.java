/*
 * Shows rows of performance metrics from a list of Results. Each row has an icon chosen by the
 * record's id, a name, a formatted actual value and one of three comparison percentages. The
 * comparisons are computed during binding from the actual value and the record's target,
 * same-period and previous-period values. setSeclection chooses which comparison column is visible
 * and rebinds the visible rows. setDataSet only swaps the list. Rows are recycled through a holder
 * kept in the view tag, so the bind step sets the name, value, comparison texts and background on
 * each call.
 */
package com.garletro.client.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garletro.client.R;
import com.garletro.client.domain.Results;
import com.garletro.client.util.Utils;

import java.util.List;

/**
 * 业绩表页面的适配器类
 */
public class ResultAdapter extends BaseAdapter {

    private static final String TAG = "ResultAdapter";

    private Context mContext; // 上下文对像

    private List<Results> addressBooks; // 显示数据

    private boolean isNeedAlphabet = false; // 是否需要字母排序

    private String _str = "app_month";

    /**
     * 实例化适配器
     * 
     * @param context
     * @param addressBooks
     * @param isNeedAlphabet
     */
    public ResultAdapter(Context context, List<Results> addressBooks,
            boolean isNeedAlphabet) {
        this.mContext = context;
        this.addressBooks = addressBooks;
        this.isNeedAlphabet = isNeedAlphabet;
    }

    /**
     * Selects the visible comparison column: 0 shows completion (item3), 2 shows same-period
     * growth (item4) and 1 shows previous-period growth (item5). It starts at 0.
     */
    private int clickTemp = 0;

    public void setSeclection(int i) {
        clickTemp = i;
        // notifyDataSetChanged makes every visible row rebind, so the new column choice shows at
        // once.
        this.notifyDataSetChanged();
    }

    public void setStr(String str) {
        this._str = str;
    }

    /**
     * 设置业绩列表项
     * 
     * @param mHolder
     * @param addressBook
     * @param position
     */
    private void setColleagueInfos(ColleagueViewHolder mHolder,
            final Results addressBook, int position) {

        // The id drives both the icon choice and whether the actual value gets a percent suffix.
        // It is compared against string literals through Utils.isEquals.
        String titleName = addressBook.getId();
        String item1 = addressBook.getMarkName();
        String item2 = addressBook.getValue();
        String item3 = addressBook.getComplete(); // 完成率
        String item4 = addressBook.getIncrease(); // 同比增长
        String item5 = addressBook.getChain(); // 环比
        String aim = addressBook.getAimNum(); // 目标值
        String yoy = addressBook.getYoyNum(); // 同期值
        String qoq = addressBook.getQoqNum(); // 上期值

        // The image is cleared first, so an id with no match here shows no icon on a recycled row.
        mHolder.titleImage.setImageDrawable(null);
        if (Utils.isEquals(titleName, "courseTotal")) {
            mHolder.titleImage.setImageResource(R.drawable.result_image_3);
        }

        if (Utils.isEquals(titleName, "hotDyeRate")) {
            mHolder.titleImage.setImageResource(R.drawable.result_image_12);
        }

        if (Utils.isEquals(titleName, "labourCustomerAverage")) {
            mHolder.titleImage.setImageResource(R.drawable.result_image_5);
        }

        if (Utils.isEquals(titleName, "singlePointRate")) {
            mHolder.titleImage.setImageResource(R.drawable.result_image_9);
        }

        if (Utils.isEquals(titleName, "cash")) {
            mHolder.titleImage.setImageResource(R.drawable.result_image_2); // 图标
        }

        if (Utils.isEquals(titleName, "labour")) {
            mHolder.titleImage.setImageResource(R.drawable.result_image_1); // 图标
        }

        if (Utils.isEquals(titleName, "customerCount")) {
            mHolder.titleImage.setImageResource(R.drawable.result_image_4); // 图标
        }

        if (Utils.isEquals(titleName, "cashCustomerAverage")) {
            mHolder.titleImage.setImageResource(R.drawable.result_image_6); // 图标
        }

        if (Utils.isEquals(titleName, "transactCardRate")) {
            mHolder.titleImage.setImageResource(R.drawable.result_image_7); // 图标
        }

        if (Utils.isEquals(titleName, "rechargeCardRate")) {
            mHolder.titleImage.setImageResource(R.drawable.result_image_8); // 图标
        }

        // Set to "" when empty so a recycled row does not keep the previous record's name.
        if (!Utils.isEmpty(item1)) {
            mHolder.item1Text.setText(item1);
        } else {
            mHolder.item1Text.setText(""); // 就只是一个""
        }

        // The four rate ids hold percentages, so they are formatted with fmtMicrometerNew3 and
        // suffixed with "%". Other ids use fmtMicrometerNew, and a missing value shows "--".
        if (!Utils.isEmpty(item2)) {
            // 判断当时展示的行是实际值那一行 如果等于相关的ID 就要加字符串%
            if (Utils.isEquals(titleName, "transactCardRate")
                    || Utils.isEquals(titleName, "rechargeCardRate")
                    || Utils.isEquals(titleName, "singlePointRate")
                    || Utils.isEquals(titleName, "hotDyeRate")) {
                mHolder.item2Text.setText(Utils.fmtMicrometerNew3(item2) + "%");
            } else {
                mHolder.item2Text.setText(Utils.fmtMicrometerNew(item2));
            }
        } else {
            mHolder.item2Text.setText("--");
        }

        // Completion is value divided by target, times 100. For example, value 80 and target 200
        // give 40, which goes through fmtMicrometerNew3 and gets "%". An empty target, an empty
        // value or a zero target shows "--", which also keeps zero out of the divisor. Both
        // strings must be numeric, since parseDouble throws NumberFormatException otherwise.
        if (!Utils.isEmpty(aim)) {
            if (!Utils.isEmpty(item2)) {
                Double _aim = Double.parseDouble(aim);
                Double _value = Double.parseDouble(item2);
                if (_aim != 0 && _aim != 0) {
                    _aim = (_value / _aim) * 100;
                    mHolder.item3Text.setText(Utils.fmtMicrometerNew3(_aim + "")
                            + "%");
                } else {
                    mHolder.item3Text.setText("--");
                }
            } else {
                mHolder.item3Text.setText("--");
            }
        } else {
            mHolder.item3Text.setText("--");
        }

        // 同期
        if (!Utils.isEmpty(yoy)) {
            Double _yoy = Double.valueOf(yoy);
            if (!Utils.isEmpty(item2)) {
                Double _value = Double.valueOf(item2);
                if (_yoy != 0 && _yoy != 0) {
                    _yoy = ((_value - _yoy) / _yoy) * 100;
                    mHolder.item4Text.setText(Utils.fmtMicrometerNew3(_yoy + "")
                            + "%");
                } else {
                    mHolder.item4Text.setText("--");
                }
            } else {
                mHolder.item4Text.setText("--");
            }
        } else {
            mHolder.item4Text.setText("--");
        }

        // 上期
        if (!Utils.isEmpty(qoq)) {
            Double _qoq = Double.valueOf(qoq);
            if (!Utils.isEmpty(item2)) {
                Double _value = Double.valueOf(item2);
                if (_qoq != 0 && _qoq != 0) {
                    _qoq = ((_value - _qoq) / _qoq) * 100;
                    mHolder.item5Text.setText(Utils.fmtMicrometerNew3(_qoq + "")
                            + "%");
                } else {
                    mHolder.item5Text.setText("--");
                }
            } else {
                mHolder.item5Text.setText("--");
            }
        } else {
            mHolder.item5Text.setText("--");
        }

        // For clickTemp 0, 1 and 2, exactly one of the three comparison layouts is visible and the
        // other two are GONE.
        if (clickTemp == 0) {
            mHolder.item3Layout.setVisibility(View.VISIBLE);
            mHolder.item4Layout.setVisibility(View.GONE);
            mHolder.item5Layout.setVisibility(View.GONE);
        }
        if (clickTemp == 2) {
            mHolder.item3Layout.setVisibility(View.GONE);
            mHolder.item4Layout.setVisibility(View.VISIBLE);
            mHolder.item5Layout.setVisibility(View.GONE);
        }

        if (clickTemp == 1) {
            mHolder.item3Layout.setVisibility(View.GONE);
            mHolder.item4Layout.setVisibility(View.GONE);
            mHolder.item5Layout.setVisibility(View.VISIBLE);
        }

        // Rows are striped by position. Even positions (0, 2, …) use selector_listview_item and
        // odd positions use paihang_back, and the background is set on every bind so recycled rows
        // take the right stripe.
        if (position % 2 == 0) {
            mHolder.rootLayout.setBackgroundResource(R.drawable.selector_listview_item);
        } else {
            mHolder.rootLayout.setBackgroundResource(R.drawable.paihang_back);
        }

    }

    @Override
    public int getCount() {

        // A null list counts as zero rows.
        return addressBooks != null ? addressBooks.size() : 0;
    }

    @Override
    public Object getItem(int position) {

        return addressBooks != null ? addressBooks.get(position) : null;
    }

    @Override
    public long getItemId(int position) {

        // The id is just the position.
        return position;
    }

    @Override
    public View getView(final int position, View convertView,
            final ViewGroup parent) {

        ColleagueViewHolder mHolder;
        // Views are looked up only when a row is first inflated; recycled rows reuse the cached
        // holder.
        if (convertView == null) {
            mHolder = new ColleagueViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.result_list_item,
                    null);
            mHolder.item1Text = (TextView) convertView
                    .findViewById(R.id.result_item_1);
            mHolder.item2Text = (TextView) convertView
                    .findViewById(R.id.result_item_2);
            mHolder.item3Text = (TextView) convertView
                    .findViewById(R.id.result_item_3);
            mHolder.item4Text = (TextView) convertView
                    .findViewById(R.id.result_item_4);
            mHolder.item5Text = (TextView) convertView
                    .findViewById(R.id.result_item_5);
            mHolder.titleImage = (ImageView) convertView
                    .findViewById(R.id.result_title_img);

            mHolder.item3Layout = (LinearLayout) convertView
                    .findViewById(R.id.result_item_3_linear);
            mHolder.item4Layout = (LinearLayout) convertView
                    .findViewById(R.id.result_item_4_linear);
            mHolder.item5Layout = (LinearLayout) convertView
                    .findViewById(R.id.result_item_5_linear);
            mHolder.rootLayout = (LinearLayout) convertView
                    .findViewById(R.id.employee_linear);

            convertView.setTag(mHolder);
        } else {
            mHolder = (ColleagueViewHolder) convertView.getTag();
        }

        // 同一条目的数据设置
        setColleagueInfos(mHolder, addressBooks.get(position), position);
        return convertView;
    }

    /**
     * ViewHolder(优化效率 + 修改变量)
     * 
     */
    private class ColleagueViewHolder {

        TextView item1Text, item2Text, item3Text, item4Text, item5Text;
        ImageView titleImage;
        LinearLayout item3Layout, item4Layout, item5Layout;
        LinearLayout rootLayout;
    }

    /**
     * setter方法，重置不同页面的显示数据源
     * 
     * @param addressBooks
     *            加载的该页面的所有数据集合
     */
    public void setDataSet(List<Results> addressBooks) {

        // Only the reference changes. The caller must call notifyDataSetChanged, or setSeclection,
        // which calls it, to redraw.
        this.addressBooks = addressBooks;
    }

    // 截去小数部分
    private String defalutSet(String str) {
        String _str = "";
        if ((str != "--") && str.contains(".")) {
            _str = str.substring(0, str.indexOf("."));
        }
        return _str;
    }

}
