/*
 * Carries an Activity through a Bundle without writing it: the constructor stores it in a static
 * field, writeToParcel writes nothing, and CREATOR builds each copy from that field, so every
 * instance returns the last activity stored.
 */
package com.brasaria.tk2.zq;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;

public class ParcelableData implements Parcelable{
	
	private static Activity activity;
	
	public Activity GetActivity()
	{
		return activity;
	}
	
	public ParcelableData(Activity _activity)
	{
		activity = _activity;
	}
	
    public static final Parcelable.Creator CREATOR =new Creator() {  
        public ParcelableData createFromParcel(Parcel source) {  
            return new ParcelableData(activity);
        }  
  
        public ParcelableData[] newArray(int size) {  
            return new ParcelableData[size];  
        }  
    };   
      
    
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
	}

}
