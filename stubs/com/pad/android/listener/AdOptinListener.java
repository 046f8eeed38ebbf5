/*
 * Stand-in for the LeadBolt ad SDK's opt-in listener (the real SDK is an ad service and is not
 * rebuilt here). Only the member this app calls.
 */
package com.pad.android.listener;

public interface AdOptinListener {
	void onAdOptin();
}
