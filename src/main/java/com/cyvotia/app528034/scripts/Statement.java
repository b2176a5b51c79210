/*
 * Holds one statement parsed from the script XML: its SQL text (the name), its id, its dependency
 * link, and the expected result, type, condition and mode used when it is checked as a dependency.
 * All values stay as the raw attribute strings; ScriptExecutor converts them to enums and numbers
 * when it checks them.
 */
package com.cyvotia.app528034.scripts;

public final class Statement 
{
	private String id;
	private String name;
	/**
	 * Id of the statement whose check must pass before this one runs.
	 */
	private String dependsOn;
	private String expectedResult;
	private String type;
	private String condition;
	private String mode;
	private String runAt;
	private String columnName;
	/**
	 * Set only from a present, non-empty dependent attribute. It marks a statement that is run
	 * only as another statement's dependency, never directly.
	 */
	private boolean dependent = false;
	
	public final String getDependsOn() {
		return dependsOn;
	}
	
	public final void setDependsOn(String s) {
		this.dependsOn = s;
	}
	
	public final String getCondition() {
		return condition;
	}
	
	public final void setCondition(String condition) {
		this.condition = condition;
	}
	
	public final String getResult() {
		return expectedResult;
	}
	
	public final void setResult(String s) {
		this.expectedResult = s;
	}
	
	public final String getType() {
		return type;
	}
	
	public final void setType(String type) {
		this.type = type;
	}
	
	public final String getId() {
		return id;
	}

	public final void setId(String id){
		this.id = id;
	}
	
	public final String getMode() {
		return mode;
	}
	// select update insert
	public final void setMode(String mode) {
		this.mode = mode;
	}
	
	public final String getName() {
		return name;
	}
	
	public final void setName(String name) {
		this.name = name;
	}

	public final boolean isDependent() {
		return dependent;
	}
	
	public final void setDependent(boolean dependent) {
		this.dependent = dependent;
	}
	
	public final void setRunAt(String runAt) {
		this.runAt = runAt;
	}

	/**
	 * Equality and hash use only the id, so two statements with equal ids, or two with null ids,
	 * are equal whatever their other fields.
	 */
	@Override
	public final int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		return result;
	}

	@Override
	public final boolean equals(Object obj) {
		if (this == obj)
		{
			return true;
		}
		if (obj == null)
		{
			return false;
		}
		if (getClass() != obj.getClass())
		{
			return false;
		}
		Statement other = (Statement) obj;
		if (id == null)
		{
			if (other.id != null)
			{
				return false;
			}
		}
		else if (!id.equals(other.id))
		{
			return false;
		}
		return true;
	}

	public final String getColumnName() {
		return columnName;
	}

	public final void setColumnName(String columnName) {
		this.columnName = columnName;
	}
}
