/*
 * Updates parental-control widgets and maps response codes to messages. An instance comes only
 * from of, which binds a ResourcesUtils used for colours and strings. setTargetView must be called
 * before either feedback method, because both look up their views inside that target.
 */
package com.fp2.librarydomain.Utilites;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvelix.myfreedompop.R;

import java.util.Arrays;

public class SharedUiResponses
{
	public static SharedUiResponses of(ResourcesUtils utils)
	{
		SharedUiResponses res=new SharedUiResponses();
		res.setResourceUtil(utils);
		return res;
	}
	private ResourcesUtils myResourceUtils;
	private View myView;
	private SharedUiResponses() {}
	public void setTargetView(View view)
	{
		myView=view;
	}
	public void setResourceUtil(ResourcesUtils resourcesUtils)
	{
		this.myResourceUtils=resourcesUtils;
	}
	public void parentalControlActivatedFeedback(int textViewId, int imageViewId)
	{
		// Both ids must exist in the target view; findViewById returns null otherwise and the
		// setter calls below throw.
		TextView fragParentalState= myView.findViewById(textViewId);
		ImageView parentalImage=myView.findViewById(imageViewId);
		parentalImage.setImageResource(R.drawable.ic_pc_activate);
		textActiveFeedback(fragParentalState);
	}
	public void parentalControlDeactivatedFeedback(int textViewId, int imageViewId)
	{
		TextView fragParentalState= myView.findViewById(textViewId);
		ImageView parentalImage=myView.findViewById(imageViewId);
		parentalImage.setImageResource(R.drawable.ic_pc_inactivate);
		textDisableFeedback(fragParentalState);
	}
	private void setTextFeedback(TextView view, int text, int color)
	{
		view.setText(text);
		view.setTextColor(color);
	}
	private void textDisableFeedback(TextView view)
	{
		// The inactive text is drawn in red and the active text in green, with colours resolved
		// through the bound ResourcesUtils.
		setTextFeedback(view, R.string.parental_inactive_text,
				myResourceUtils.getColor(R.color.fp_red));
	}
	private void textActiveFeedback(TextView view)
	{
		setTextFeedback(view, R.string.parental_active_text,
				myResourceUtils.getColor(R.color.fp_green));
	}
	// responses holds code/value pairs; the value follows its code
	public String codeResponse(String defaultMessage,String code, String... responses)
	{
		// With responses ("404", "Not found", "500", "Server") and code "500", indexOf gives 2 and
		// responses[3], "Server", is returned; an unmatched code keeps the default.
		int indexer=Arrays.asList(responses).indexOf(code);
		if(indexer>=0) defaultMessage=responses[indexer+1];
		return defaultMessage;
	}
	// responses holds code/string-resource-id pairs; the id follows its code
	public String codeResponse(String defaultMessage, String code, Object... responses)
	{
		// Chosen when any pair value is not a String, such as an int resource id; each value after
		// a code must be an Integer for the cast to work.
		int indexer=Arrays.asList(responses).indexOf(code);
		if(indexer>=0) defaultMessage= myResourceUtils.getString((int) responses[indexer+1]);
		return defaultMessage;
	}

}
