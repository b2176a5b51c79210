/*
 * Loads a statement script from an app asset, parses it with SAX into a map of statements, and
 * runs them through executeStatements, returning how many ran. The subclass supplies the query,
 * update and insert operations that the statements are run with.
 */
package com.cyvotia.app528034.scripts;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

import com.cyvotia.app528034.errors.ErrorReporter;
import com.cyvotia.app528034.errors.ReportedException;

public abstract class AssetScriptRunner extends ScriptExecutor {
    private String assetPath;
    
    public AssetScriptRunner(String assetPath) {
        this.assetPath = assetPath;
    }
    
    public final int loadFromAssets(Context context) throws ReportedException {
        InputStream is = null;
        StatementResults results = null;
        
        try {
            is = context.getAssets().open(assetPath);
            StatementXmlHandler handler = new StatementXmlHandler();
            SAXParserFactory factory = SAXParserFactory.newInstance();
            // StatementXmlHandler matches on localName, which only a namespace-aware parser fills in.
            factory.setNamespaceAware(true);
            SAXParser parser = factory.newSAXParser();
            XMLReader xmlReader = parser.getXMLReader();
            xmlReader.setContentHandler(handler);
            
            xmlReader.parse(new InputSource(is));
            results = new StatementResults();
            results.setStatements(handler.getStatements());
            
        } catch (Exception e) {
            // Any failure opening or parsing the asset is wrapped in ReportedException, so no
            // statement runs. A failure to close the stream is only reported and does not stop the
            // statements from running.
            throw new ReportedException (e);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    ErrorReporter.report(e);          
                }
            }
        }
        
        // results is always set when this line is reached, because every earlier failure throws.
        return executeStatements(results.getStatements());
    }
}
