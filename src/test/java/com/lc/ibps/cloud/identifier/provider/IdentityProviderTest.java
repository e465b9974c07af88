/*
 * Exercises the identifier rule endpoints over HTTP: saving a numbering rule, reading it by id or
 * alias, previewing and drawing numbers, stepping the counter back, removing the rule, and listing
 * and filtering rules. Each test stores its rules through the save helper, which asserts a 200
 * state and returns the new id.
 */
package com.lc.ibps.cloud.identifier.provider;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.junit.jupiter.api.Test;
import org.springframework.context.ApplicationContext;

import com.lc.ibps.ApiTest;
import com.lc.ibps.api.base.constants.StateEnum;

class IdentityProviderTest extends ApiTest {

	@Resource
	private ApplicationContext context;

	/**
	 * Every rule uses the pattern OR{yyyy}-{NO} with a four-digit number, step 2 and initial value
	 * 1, so the first number this year reads OR, then the year, a dash and 0001.
	 */
	private static Map<String, Object> rule(String alias, String name) {
		return Map.of("alias", alias, "name", name, "regulation", "OR{yyyy}-{NO}", "noLength", 4, "step", 2, "initValue", 1);
	}

	private String save(String alias, String name) throws Exception {
		Map<String, Object> result = post("/identifier/save", rule(alias, name));
		assertEquals(200, result.get("state"));
		return (String) at(result, "variables.id");
	}

	@Test
	void savedRuleGivesNumbersThatAdvanceAndStepBack() throws Exception {
		String id = save("order", "order number");
		String year = LocalDate.now().format(DateTimeFormatter.ofPattern("yyyy"));
		assertEquals("order", at(get("/identifier/get", "id", id), "data.alias"));
		assertEquals(id, at(get("/identifier/getByAlias", "alias", "order"), "data.id"));

		// Preview and draw alternate here. The preview returns the number the next draw will give
		// without using it up, so the draws yield 0001 and then 0003, which is 0001 plus the step
		// of 2.
		assertEquals("OR" + year + "-0001", at(get("/identifier/testGetNextIdByAlias", "alias", "order"), "data"));
		assertEquals("OR" + year + "-0001", at(post("/identifier/getNextIdByAlias", null, "alias", "order"), "data"));
		assertEquals("OR" + year + "-0003", at(get("/identifier/testGetNextIdByAlias", "alias", "order"), "data"));
		assertEquals("OR" + year + "-0003", at(post("/identifier/getNextIdByAlias", null, "alias", "order"), "data"));
		// Recovering after the 0003 draw moves the counter back one step, so the next draw repeats
		// 0003 instead of giving 0005.
		assertEquals(200, post("/identifier/recoverByAlias", null, "alias", "order").get("state"));
		assertEquals("OR" + year + "-0003", at(post("/identifier/getNextIdByAlias", null, "alias", "order"), "data"));

		assertEquals(200, post("/identifier/remove", null, "ids", id).get("state"));
		assertEquals(null, at(get("/identifier/get", "id", id), "data"));
		assertTrue(context.containsBean("identifierInitialConfigure"));
	}

	@Test
	void aliasOfAnotherRuleIsRefusedButItsOwnIsKept() throws Exception {
		String id = save("invoice", "invoice");
		// A second rule with an existing alias is refused with the identifier-exists state, but a
		// save of the same alias carrying the rule's own id is an update that renames it.
		assertEquals(StateEnum.ERROR_IDENTITIFIER_EXIST.getCode(), post("/identifier/save", rule("invoice", "copy")).get("state"));
		Map<String, Object> again = new java.util.HashMap<>(rule("invoice", "invoice renamed"));
		again.put("id", id);
		assertEquals(200, post("/identifier/save", again).get("state"));
		assertEquals("invoice renamed", at(get("/identifier/getByAlias", "alias", "invoice"), "data.name"));
	}

	@Test
	void unknownAliasAndSampleOfUnsavedRule() throws Exception {
		// An alias with no rule gives the identifier error state both for recovering and for
		// drawing.
		assertEquals(StateEnum.ERROR_IDENTITIFIER.getCode(), post("/identifier/recoverByAlias", null, "alias", "none").get("state"));
		assertEquals(StateEnum.ERROR_IDENTITIFIER.getCode(), post("/identifier/getNextIdByAlias", null, "alias", "none").get("state"));
		String year = LocalDate.now().format(DateTimeFormatter.ofPattern("yyyy"));
		// The test endpoint renders a sample number, 0001 from the initial value, for a rule that
		// was never saved, and it does not store that rule.
		assertEquals("OR" + year + "-0001", at(post("/identifier/test", rule("unsaved", "unsaved")), "data"));
		assertEquals(null, at(get("/identifier/getByAlias", "alias", "unsaved"), "data"));
	}

	@Test
	void listsAndSelectorNarrowedByName() throws Exception {
		save("contract", "contract number");
		save("receipt", "receipt number");
		// The check is at least two, because rules saved by other tests in the same in-memory
		// database may also be listed.
		List<?> all = (List<?>) at(get("/identifier/findAll"), "data");
		assertTrue(all.size() >= 2);
		// Q^ALIAS_^S filters by alias, so only receipt is counted. The selector's queryName
		// matches part of the name, so contr finds just contract.
		Map<String, Object> page = post("/identifier/query", request("Q^ALIAS_^S", "receipt"));
		assertEquals(1, at(page, "data.totalCount"));
		Map<String, Object> selector = post("/identifier/querySelectorData", request("queryName", "contr"));
		assertEquals(1, at(selector, "data.totalCount"));
		assertEquals("contract", at(selector, "data.dataResult.0.alias"));
	}
}
