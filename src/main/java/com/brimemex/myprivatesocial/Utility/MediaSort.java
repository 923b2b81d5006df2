/*
 * Orders media newest first by date-time, and treats any pair with a null media or a null date as
 * equal.
 */
package com.brimemex.myprivatesocial.Utility;

import com.brimemex.myprivatesocial.Model.Media;

import java.util.Comparator;

public class MediaSort implements Comparator<Media> {
	@Override
	public int compare(Media m1, Media m2)
	{
		if(m1 != null && m1.getDateTime() != null && m2 != null && m2.getDateTime() != null)
		{
			return m2.getDateTime().compareTo(m1.getDateTime());
		}
		else
		{
			return 0;
		}
	}
}
