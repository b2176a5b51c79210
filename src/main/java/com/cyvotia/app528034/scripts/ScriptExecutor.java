/*
 * Decides which parsed statements run and runs them in map order. Statements marked dependent are
 * never run directly. Each other statement that names a dependency runs only if that dependency,
 * run as a query, meets its expected result under its type and condition. Subclasses supply the
 * database operations, and a statement's name is passed to them as the SQL text. Outcomes are
 * written to the tracker log instead of being thrown.
 */
package com.cyvotia.app528034.scripts;

import com.cyvotia.app528034.modules.TrackerModule;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class ScriptExecutor {
    /**
     * Takes the id-keyed map from StatementXmlHandler and returns how many statements ran without
     * an exception. A failing statement is logged and the rest still run.
     */
    public final int executeStatements(Map inMap) {
        Map statements = new LinkedHashMap();
        Iterator iter = inMap.values().iterator();
        
        // only statements that are not themselves dependencies are run directly
        while (iter.hasNext()) {
            // The cast assumes every map value is a Statement.
            Statement s = (Statement)iter.next();
            if (!s.isDependent()) {
                statements.put(s.getId(), s);
            }
        }
        
        // If the map is empty or holds only dependent statements, nothing runs and 0 is returned.
        if (statements.size() <= 0) {
            return 0;
        }
        
        // Counts only statements whose operation returned normally; blocked and failing statements
        // are not counted.
        int statementsFired = 0;
        boolean execute = true;
        
        iter = statements.values().iterator();
        while (iter.hasNext()) {
            Statement s = (Statement) iter.next();
            // Each statement starts free to run; only its own dependency can hold it back.
            execute = true;
            if (s.getDependsOn() != null) {
                // The dependency is looked up in the full input map, because dependent statements
                // were left out of the run map.
                Statement dependent = (Statement)inMap.get(s.getDependsOn());
                if (dependent != null) {
                    execute = checkDependency(dependent);
                } else if (dependent == null) {
                    // A missing dependency only produces a warning, and the statement runs as if
                    // it had none.
                    TrackerModule.getTracker().warn("Statement [" + s.getName() + "] with ID [" + s.getId() + "] is said to depend on statement with ID [" + s.getDependsOn() + "] but the latter could not be found.  The dependency will be ignored.");
                }
            }
            
            if (execute) {
                TrackerModule.getTracker().info("Executing script: [" + s.getName() + "].");
                
                try {
                    // valueOf throws for a null mode or a name that is not a member; the catch
                    // below logs it and the statement is not counted.
                    ExecutionMode mode = ExecutionMode.valueOf(s.getMode());
                    if (mode.equals(ExecutionMode.update)) {
                        runUpdate(s.getName());
                    } else if (mode.equals(ExecutionMode.insert)) {
                        runInsert(s.getName());
                    }
                    TrackerModule.getTracker().info("Script: [" + s.getName() + "] executed OK.");
                    statementsFired++;
                } catch (Exception e) {
                    TrackerModule.getTracker().error ("Script error occurred on: " + s.getName() + ": " + e.getMessage());
                }
                
            } else {
                TrackerModule.getTracker().info("Script: [" + s.getName() + "] will not be executed due to a failed dependency.");
            }
        }
        
        
        return statementsFired;
    }
    
    /**
     * Runs SQL text as a query; the caller closes the returned result.
     */
    public abstract QueryResult query(String sql);
    /**
     * Runs SQL text that changes data; any exception it throws is caught and logged by
     * executeStatements.
     */
    public abstract void runUpdate(String sql);
    public abstract void runInsert(String sql);
    
    /**
     * Runs one dependency as a query and compares its first value with the expected result. Only
     * the direct dependency is checked; its own dependsOn is not followed. Validation failures are
     * logged and return false, which blocks the dependent statement.
     */
    private boolean checkDependency(Statement dependent) {
        boolean executeStatement = false;
        
        // A dependency that is not flagged dependent is still checked here, but executeStatements
        // also runs it directly.
        if (!dependent.isDependent()) {
            TrackerModule.getTracker().warn("Dependent script [" + dependent.getName() + "] with id [" + dependent.getId() + "] should designate dependent=\"true\" in configuration");
        }
        
        // The expected result stays a string at this point and is parsed again for its type once
        // the checks pass.
        String strResult = dependent.getResult();
        ReturnType returnType = null;
        // A null type or a null condition, or one that is no member, is rejected here.
        if (dependent.getType() == null || lookup(ReturnType.class, dependent.getType()) == null) {
            TrackerModule.getTracker().error("Dependent script [" + dependent.getName() + "] with id [" + dependent.getId() + "] does not designate a valid return type [" + joinNames(ReturnType.values()) + "]. Statement will be ignored.");
            return false;
        } else {
            returnType = ReturnType.valueOf(dependent.getType());
        }
        
        Condition condition = null;
        if (dependent.getCondition() == null || lookup(Condition.class, dependent.getCondition()) == null) {
            TrackerModule.getTracker().error("Dependent script [" + dependent.getName() + "] with id [" + dependent.getId() + "] does not designate a valid condition [" + joinNames(Condition.values()) + "]. Statement will be ignored.");
            return false;
        } else {
            condition = Condition.valueOf(dependent.getCondition());
        }
        
        // Rejects an expected result that does not parse as a long for the integer type, for
        // example "abc" or "5.0".
        try {
            switch (returnType) {
            case integer:
                Long.parseLong (strResult);
                break;
                
            case bool:
                Boolean.parseBoolean (strResult);
            }
        } catch (Exception e) {
            TrackerModule.getTracker().error("Dependent script [" + dependent.getName() + "] with id [" + dependent.getId() + "] does not describe a valid return value [" + strResult + "] according to the return type [" + returnType.name() +  "].  Statement will be ignored.");
            return false;
        }
        
        try {
            switch (returnType) {
            // Integer results allow only the six comparisons; exists and column_exists are
            // rejected.
            case integer:
                if (!condition.equals (Condition.equal) && !condition.equals(Condition.greaterthan) &&
                    !condition.equals(Condition.greaterthanequal) && !condition.equals(Condition.lessthanequal) &&
                    !condition.equals(Condition.lessthan) && !condition.equals(Condition.notequal)) {
                    TrackerModule.getTracker().error("Dependent script [" + dependent.getName() + "] with id [" + dependent.getId() + "] does not describe a valid condition [" + condition.name() + "] according to the return type [" + returnType.name() +  "].  Statement will be ignored.");
                    return false;
                }
                break;
                
            // Bool results allow only equal, exists and column_exists.
            case bool:
                if (!condition.equals (Condition.exists) && !condition.equals(Condition.equal) && !condition.equals(Condition.column_exists)) {
                    TrackerModule.getTracker().error("Dependent script [" + dependent.getName() + "] with id [" + dependent.getId() + "] does not describe a valid condition [" + condition.name() + "] according to the return type [" + returnType.name() +  "].  Statement will be ignored.");
                    return false;
                }
                break;
                
            }
        } catch (Exception e) {
            TrackerModule.getTracker().error("Dependent script [" + dependent.getName() + "] with id [" + dependent.getId() + "] does not describe a valid return value [" + strResult + "] according to the return type [" + returnType.name() +  "].  Statement will be ignored.");
            return false;
        }      
        
        // Unlike the type and condition, a missing or unknown mode does not reject the dependency;
        // it falls back to select with a warning.
        ExecutionMode mode;
        if (dependent.getMode() == null) {
            TrackerModule.getTracker().warn("Dependent script [" + dependent.getName() + "] with id [" + dependent.getId() + "] does not designate a valid mode [" + joinNames(ExecutionMode.values()) + "].  Default mode [" + ExecutionMode.select.name() + "] will be used.");
            mode = ExecutionMode.select;
        } else {
            mode = (ExecutionMode) lookup(ExecutionMode.class, dependent.getMode());
            if (mode == null) {
                TrackerModule.getTracker().warn("Invalid statement mode [" + dependent.getMode() + "] for dependent statement [" + dependent.getName() + "] with id [" + dependent.getId() + "].   Default mode [" + ExecutionMode.select.name() + "] will be used.");
                mode = ExecutionMode.select;
            }
        }
        
        // Update mode accepts only the integer and bool types; a string type is rejected.
        if (mode == ExecutionMode.update) {
            switch (returnType) {
                case integer:
                case bool:
                    break;
                    
                default:
                    TrackerModule.getTracker().error("Dependent script [" + dependent.getName() + "] with id [" + dependent.getId() + "] does not designate a valid return type for mode [" + mode.name() + "]. Statement will be ignored.");
                    return false;
            }
        }
        
        QueryResult qr = null;
        try { 
            // Only select mode runs a query; for update and insert nothing runs and the result
            // stays false.
            switch (mode) {
                case select:
                    TrackerModule.getTracker().info("Executing dependency script [" + dependent.getName() + "]");
                    qr = query(dependent.getName());
                    
                    // A string return type has no case here, so it passes validation but returns
                    // false.
                    switch (returnType) {
                        case integer:
                            long checkInt = Long.parseLong(strResult);
                            // With no row the query value counts as 0. For example, condition
                            // lessthan with result "5" then passes, since 0 < 5.
                            long queryLong = 0;
                            if (qr.hasRow()) {
                                queryLong = qr.nextLong();
                            }
                            
                            // The query value is the left operand, so greaterthan with result "5"
                            // passes when the query returns 7.
                            switch (condition) {
                                case equal:
                                    executeStatement = queryLong == checkInt;
                                    break;
                                
                                case greaterthan:
                                    executeStatement = queryLong > checkInt;                                  
                                    break;
                                    
                                case greaterthanequal:
                                    executeStatement = queryLong >= checkInt;                                
                                    break;
                                    
                                case lessthan:
                                    executeStatement = queryLong < checkInt;                            
                                    break;
                                    
                                case lessthanequal:
                                    executeStatement = queryLong <= checkInt;
                                    break;
                                    
                                case notequal:
                                    executeStatement = queryLong != checkInt;
                                    break;
                            }
                            break;
                            
                        case bool:
                            // parseBoolean yields true only for "true" in any letter case; any
                            // other text, or null, gives false.
                            boolean checkBool = Boolean.parseBoolean(strResult);
                            
                        	switch (condition) {
                            case equal:
                                if (qr.hasRow()) {
                                    boolean queryBool = qr.nextBoolean();
                                    executeStatement = queryBool == checkBool;
                                } else {
                                    // With no row the query value counts as false, so equal with
                                    // result "false" passes and "true" fails.
                                    executeStatement = !checkBool;
                                }
                                break;
                                
                            case exists:
                                // Compares whether any row came back with the expected result, so
                                // "false" passes on an empty result.
                                executeStatement = qr.hasRow() == checkBool;
                                break;
                                
                            case column_exists:
                                // Checks the result's columns for the statement's column_name
                                // attribute, whatever rows came back.
                                executeStatement = qr.hasColumn(dependent.getColumnName()) == checkBool;
                                break;
                        }
                    }
                    break;
        
            }
        } finally {
            // The query result is closed on every path, including when a comparison throws.
            if (qr != null) {
                qr.close();
            }
        }
        
        return executeStatement;
    }
    
    /**
     * Returns the member of the enum with this name, or null when it has none.
     */
    private static Enum lookup(Class type, String name) {
        try {
            return Enum.valueOf(type, name);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
    
    /**
     * Joins enum names with commas and no spaces for log messages, for example
     * select,update,insert.
     */
    private static String joinNames(Enum[] array) {
        StringBuffer buffer = new StringBuffer();
        for (int i=0; i < array.length; i++) {
            if (i > 0) {
                buffer.append (",");
            }
            
            buffer.append (array[i].name());
        }
        
        return buffer.toString();
    }
}
