/*
 * Adapts a list of CountryClass objects for a spinner. getCount and getItem read the list given to
 * the constructor by reference, so later changes to that list show through. getView looks up the
 * item for the row and returns the convertView it received unchanged.
 */
package com.lannovik.db;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class CountrySpinnerAdapter extends BaseAdapter
{
	Context mContext;
	Activity mActivity;
	LayoutInflater inflater;
	ArrayList<CountryClass> adapterData;
	public static final String MODULE = "CountrySpinnerAdapter";
	public static String TAG="";
	class ViewHolder
	{
		TextView gName;
	}
	public CountrySpinnerAdapter(Context context, Activity activity, ArrayList<CountryClass> expandList)
	{
		this.mContext = context;
		this.mActivity = activity;
		this.adapterData = expandList;
		// Taken from the activity, so a null activity fails here with a NullPointerException.
		inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount()
	{
		return adapterData.size();
	}

	@Override
	public Object getItem(int position)
	{
		return adapterData.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// Row ids are positions, not the numeric values stored in each CountryClass.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		TAG = "getView";
		Log.i(MODULE, TAG);
		View vi = convertView;
		CountryClass groupdata = null;
		try
		{	
			 // A position out of range throws from the list's get and lands in the catch below,
			 // which only logs it.
			 groupdata = (CountryClass) getItem(position);
		}
		catch (Exception ex)
		{
			Log.e(MODULE, TAG + ", Exception Occurs " + ex);
		}
		catch (OutOfMemoryError error)
		{
			Log.e(MODULE, TAG + ", Exception Occurs " + error);
		}
		// No view is inflated here, so on a first call with no recycled view this returns null.
		return vi;
	}
}
