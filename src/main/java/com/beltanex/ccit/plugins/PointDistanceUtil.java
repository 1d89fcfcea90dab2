/*
 * Computes the great-circle distance between two points with the spherical law of cosines, after
 * wrapping longitudes into [-180, 180] and clamping latitudes to [-74, 74] on the passed points
 * themselves.
 */
package com.beltanex.ccit.plugins;

public class PointDistanceUtil
{
	public static double getDistance(Point P1, Point P2)
	{
		return calculateDistance(P1, P2);
	}

	public static double calculateDistance(Point P1, Point P2)
	{
		double dist = 0;
		// If either point is null, the distance stays 0.
		if ((P1 != null) && (P2 != null))
		{
			P1.setLng(wrapValue(P1.getLng(), -180, 180));
			P1.setLat(clamp(P1.getLat(), -74, 74));

			P2.setLng(wrapValue(P2.getLng(), -180, 180));
			P2.setLat(clamp(P2.getLat(), -74, 74));

			dist = sphericalDistance(toRadians(P1.getLng()),
					toRadians(P2.getLng()), toRadians(P1.getLat()),
					toRadians(P2.getLat()));
		}
		return dist;
	}

	public static double max(double x1, double x2)
	{
		if (x1 > x2)
		{
			return x1;
		} else
		{
			return x2;
		}
	}

	public static double min(double x1, double x2)
	{
		if (x1 > x2)
		{
			return x2;
		} else
		{
			return x1;
		}
	}

	public static double clamp(double num, double min, double max)
	{
		// clamp(80, -74, 74): max gives 80, then min gives 74.
		return min(max(num, min), max);
	}

	/**
	 * Shifts by whole ranges: wrapValue(190, -180, 180) subtracts 360 once and gives -170; a value
	 * equal to max is left as is.
	 */
	public static double wrapValue(double num, double min, double max)
	{
		double range = max - min;
		while (num > max)
		{
			num -= range;
		}
		while (num < min)
		{
			num += range;
		}
		return num;
	}

	public static double toRadians(double degrees)
	{
		return degrees * Math.PI / 180;
	}

	public static double sphericalDistance(double lng1, double lng2,
			double lat1, double lat2)
	{
		double earthRadius = 6370996.81;
		// 舍入误差可能使余弦值略超出[-1, 1]
		double cosValue = clamp(Math.sin(lat1) * Math.sin(lat2) + Math.cos(lat1)
						* Math.cos(lat2) * Math.cos(lng2 - lng1), -1, 1);
		double dist = Math
				.acos(cosValue)
				* earthRadius;
		return dist;
	}

}
