/*
 * Builds the statement map from SAX events. Each statement element becomes a Statement built from
 * its attributes, and its text content becomes the name, which ScriptExecutor runs as SQL.
 * Statements are keyed by id in document order.
 */
package com.cyvotia.app528034.scripts;

import com.cyvotia.app528034.util.StringUtil;

import java.util.LinkedHashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public final class StatementXmlHandler extends DefaultHandler {
	private final Map statements = new LinkedHashMap();
	private Statement current = null;
	
	@Override
	public final void startElement(String uri, String localName, String qName, Attributes attributes) {
		// Elements other than statement are ignored, but text inside them still reaches characters
		// while a statement is open.
		if (localName.equalsIgnoreCase("statement")) {
			current = new Statement();
			current.setId(attributes.getValue("id"));
			current.setDependsOn(attributes.getValue("depends"));
			current.setResult(attributes.getValue("result"));
			current.setType(attributes.getValue("type"));
			current.setCondition(attributes.getValue("condition"));
			current.setMode(attributes.getValue("mode"));
			current.setRunAt(attributes.getValue("runat"));
			
			if (!StringUtil.isEmpty(attributes.getValue("column_name"))) {
			    current.setColumnName(attributes.getValue("column_name"));
			}
			
			if (!StringUtil.isEmpty(attributes.getValue("dependent"))) {
			    current.setDependent(Boolean.parseBoolean(attributes.getValue("dependent")));
			}
			
			// A later statement with the same id replaces the earlier value but keeps the first
			// one's place in the map order. A missing id is stored under the null key.
			statements.put(current.getId(), current);
		}
	}
	
	@Override
	public final void characters(char[] ch, int start, int length) {
		// SAX can deliver text in several chunks. Each chunk is appended as it is, so the spaces and
		// line breaks between words stay; endElement trims the whole text.
		if (current != null) {
			String s = new String(ch, start, length);
			if (s.length() > 0) {
				if (current.getName() == null) {
					current.setName(s);
				}
				else {
					current.setName(current.getName() + s);
				}
			}
		}
	}
	
	@Override
	public final void endElement(String uri, String localName, String qName) {
		// Text after the statement's end belongs to no statement.
		if (localName.equalsIgnoreCase("statement")) {
			// A statement element with no text keeps a null name.
			if (current.getName() != null) {
				current.setName(current.getName().trim());
			}
			current = null;
		}
	}
	
	public final Map getStatements() {
		return statements;
	}
}
