package com.ibm.cp4ba;

/**
 * Constant names must match the first command-line argument once it is upper-cased.
 */
public enum Option {

	// Check if the p8domain has scim directory configured
	SCIMENABLED, 
	
	// Update the scim directory attributes after the IAM upgrade
	POSTUPGRADE,
	
	// Update the scim directory hostname before the IAM upgrade
	PREUPGRADE
}
