// Stand-in for the platform's script engine: runs Groovy scripts with GroovyShell.
package com.lc.ibps.base.core.engine.script;

import java.util.Map;

import org.springframework.stereotype.Component;

import groovy.lang.Binding;
import groovy.lang.GroovyShell;

@Component
public class GroovyScriptEngine {

	/** The script's result as text; null for none. */
	public String executeString(String script, Map<String, Object> vars) {
		Binding binding = new Binding();
		if (vars != null) {
			vars.forEach(binding::setVariable);
		}
		Object result = new GroovyShell(binding).evaluate(script);
		return result == null ? null : result.toString();
	}
}
