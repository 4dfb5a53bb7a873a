// Stand-in for Google Mobile Ads' MediationAdRequest: only passed through.
package com.google.android.gms.ads.mediation;

public interface MediationAdRequest {
}
