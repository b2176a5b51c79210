/*
 * Joins an Address into one line: feature name, each address line, locality, admin area, then
 * country, separated by single spaces. Parts that are null, blank or the text "null" are skipped.
 */
package com.cyvotia.app528034.util;

import android.location.Address;

public final class AddressFormatter {

	public static final String formatAddress(Address addr) {
		StringBuilder address = new StringBuilder();
		if (!StringUtil.isNullLiteralOrBlank(addr.getFeatureName())) {
			address.append(addr.getFeatureName()).append(" ");
		}
		// If the address has no lines this index is -1, so the loop does not run.
		int addressLines = addr.getMaxAddressLineIndex();
		for (int i = 0; i <= addressLines; i++) {
			if (!StringUtil.isNullLiteralOrBlank(addr.getAddressLine(i))) {
				address.append(addr.getAddressLine(i)).append(" ");
			}
		}
		if (!StringUtil.isNullLiteralOrBlank(addr.getLocality())) {
			address.append(addr.getLocality()).append(" ");
		}
		if (!StringUtil.isNullLiteralOrBlank(addr.getAdminArea())) {
			address.append(addr.getAdminArea()).append(" ");
		}

		if (!StringUtil.isNullLiteralOrBlank(addr.getCountryName())) {
			address.append(addr.getCountryName()).append(" ");
		}

		// Trimming removes the space left after the last part, for example "12 Main St France"
		// when the locality is "null".
		return address.toString().trim();
	}

}
