/*
 * Reports the outcome of attaching a Google account, with one nullable Boolean for each result
 * case.
 */
package com.pellalix.budget.businessservices.businessdto;

public class AttachGoogleAccountResultDto {
	public Boolean success;
	public String email;
	public Boolean alreadyAttached;
	public Boolean verificationFailed;
	public Boolean attachedToAnotherUser;

}
