package com.solmetro.gd.icc;

/**
 * Stand-in for the GD SDK's kinds of service error.
 */
public enum GDServiceErrorCode {
	GDServicesErrorGeneral,
	GDServicesErrorApplicationNotFound,
	GDServicesErrorServiceNotFound,
	GDServicesErrorServiceVersionNotFound,
	GDServicesErrorMethodNotFound,
	GDServicesErrorNotAllowed,
	GDServicesErrorInvalidParams,
	GDServicesErrorInUse,
	GDServicesErrorCustom
}
