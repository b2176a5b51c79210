/*
 * Holds the statement map parsed from a script, keyed by statement id.
 */
package com.cyvotia.app528034.scripts;

import java.util.Map;

public final class StatementResults {
	private Map statements;
	
	public final Map getStatements() {
		return statements;
	}
	
	public final void setStatements(Map statements) {
		this.statements = statements;
	}
}
