/*
 * Holds the package's C2D_MESSAGE permission name as a constant.
 */
package com.brimemex.myprivatesocial;

public final class Manifest {
	public static final class permission {
		public static final String C2D_MESSAGE = "com.brimemex.myprivatesocial.permission.C2D_MESSAGE";
	}
}
