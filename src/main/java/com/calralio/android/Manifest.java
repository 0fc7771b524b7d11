package com.calralio.android;

/**
 * Holds the permission name for C2DM messages sent to this package.
 */
public final class Manifest {
	  public static final class permission {
	    /**
	     * Permission to register with c2dm.
	     */
	    public static final String C2D_MESSAGE = "com.calralio.android.permission.C2D_MESSAGE";
	  }
	}
