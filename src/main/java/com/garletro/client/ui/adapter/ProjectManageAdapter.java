/*
 * Shows ProjectModel entries as three-column rows: type name, actual value and percent share, each
 * number formatted by Utils.fmtMicrometerNew2. getView inflates or reuses a row and its holder,
 * then setColleagueInfos writes the fields. The isPercent flag, set through setPercent, decides
 * whether the value column also gets a percent sign.
 */
package com.garletro.client.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garletro.client.R;
import com.garletro.client.domain.ProjectModel;
import com.garletro.client.util.Utils;

import java.util.List;

public class ProjectManageAdapter extends BaseAdapter {

	private List<ProjectModel> projectModels;
	private Context mContext;
	/**
	 * False by default, so values show as plain numbers unless setPercent(true) is called before
	 * rows are drawn.
	 */
	private boolean isPercent;
	private String _str  ="app_month";
	private int clickTemp = 0;

	public ProjectManageAdapter(Context context,List<ProjectModel> projectModels) {
		mContext = context;
		this.projectModels = projectModels;
	}
	
	public void setPercent(boolean isP){
		this.isPercent = isP;
	}
	
    public void setSeclection(int position){
        clickTemp = position;
    }
	private void setColleagueInfos(ColleagueViewHolder holder, ProjectModel projectModel,
			int position) {
		// A null entry leaves the row untouched, so a recycled row keeps whatever text it showed
		// for its previous position.
		if(projectModel != null ){
			holder.type.setText(projectModel.getTypeName());
			if(isPercent){
				holder.value.setText(Utils.fmtMicrometerNew2(projectModel.getActualValue()) + "%");
			}else{
				holder.value.setText(Utils.fmtMicrometerNew2(projectModel.getActualValue()));
			}
			
			// The percent column carries a percent sign whatever isPercent is set to.
			holder.percent.setText(Utils.fmtMicrometerNew2(projectModel.getPercent()) + "%");
		}

	}

	@Override
	public int getCount() {
		return projectModels != null ? projectModels.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return projectModels != null ? projectModels.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Ids are list positions, so they do not follow an entry when setDataSet swaps or reorders
		// the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ColleagueViewHolder holder = null;
		if (convertView == null) {
			holder = new ColleagueViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.project_list_item, null);
			holder.type = (TextView) convertView.findViewById(R.id.project_item_type);
			holder.value = (TextView) convertView.findViewById(R.id.project_item_value);
			holder.percent = (TextView) convertView.findViewById(R.id.project_item_percent);
			convertView.setTag(holder);
		} else {
			holder = (ColleagueViewHolder) convertView.getTag();
		}
		setColleagueInfos(holder, projectModels.get(position), position);
		return convertView;
	}

	private class ColleagueViewHolder {
		TextView type;
		TextView value;
		TextView percent;

	}

	public void setDataSet(List<ProjectModel> projectModels) {
		this.projectModels = projectModels;
	}
}
