/*
 * Drives the party attribute endpoints end to end. An extended attribute with two options is
 * saved, read back in several shapes and given a value for one party. Removal is refused while a
 * stored value refers to the attribute. It succeeds once that value row is deleted, and the
 * attribute's options go with it. A second case covers the rules on the attribute key: its format
 * and uniqueness.
 */
package com.lc.ibps.org.provider;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.lc.ibps.ApiTest;
import com.lc.ibps.api.base.constants.StateEnum;

class PartyAttrProviderTest extends ApiTest {

	@Test
	void attributeWithOptionsAndPartyValues() throws Exception {
		Map<String, Object> attr = Map.of("name", "Blood", "key", "blood_type", "type", "extend", "partyType", "staff",
				"options", List.of(Map.of("name", "A", "value", "a", "sn", 1), Map.of("name", "B", "value", "b", "sn", 2)));
		String id = (String) at(post("/party/attr/save", attr), "variables.id");
		assertEquals("blood_type", at(get("/party/attr/get", "attrId", id), "data.key"));
		assertEquals("B", at(get("/party/attr/load", "attrId", id), "data.options.1.name"));
		assertEquals("a", at(get("/party/attrOpt/findByAttrId", "attrId", id), "data.0.value"));
		// Filtering by party type alone finds the one staff attribute saved above.
		assertEquals(1, ((List<?>) get("/party/attr/findByTypeAndPartyType", "partyType", "staff").get("data")).size());
		// Adding type 'base' excludes this 'extend' attribute, so nothing is returned.
		assertEquals(0, ((List<?>) get("/party/attr/findByTypeAndPartyType", "type", "base", "partyType", "staff").get("data")).size());
		assertEquals(1, at(post("/party/attr/query", request("Q^KEY_^EQ", "blood_type")), "data.totalCount"));

		jdbcTemplate.update("INSERT INTO IBPS_PARTY_ATTR_VALUE (ID_, ATTR_ID_, PARTY_ID_, VALUE_) VALUES ('v1', ?, 'emp1', 'b')", id);
		assertEquals("b", at(get("/party/attr/findByPartyTypeUserId4Edit", "partyType", "staff", "userId", "emp1"), "data.0.value"));
		// emp2 has no value row, so the first entry carries a null value.
		assertEquals(null, at(get("/party/attr/findByPartyTypeUserId4Get", "partyType", "staff", "userId", "emp2"), "data.0.value"));
		assertEquals(StateEnum.ERROR_ATTR.getCode(), post("/party/attr/remove", null, "attrIds", id).get("state"));

		jdbcTemplate.update("DELETE FROM IBPS_PARTY_ATTR_VALUE WHERE ID_ = 'v1'");
		assertEquals(200, post("/party/attr/remove", null, "attrIds", id).get("state"));
		assertEquals(List.of(), get("/party/attrOpt/findByAttrId", "attrId", id).get("data"));
	}

	@Test
	void keyMustBeWordCharactersAndFree() throws Exception {
		// The space in the key makes the save fail.
		assertEquals(StateEnum.ERROR_ATTR.getCode(), post("/party/attr/save", Map.of("name", "x", "key", "bad key")).get("state"));
		String id = (String) at(post("/party/attr/save", Map.of("name", "Nick", "key", "nick", "partyType", "org")), "variables.id");
		// A new attribute cannot reuse 'nick'. The next save passes because it carries the id of
		// the attribute that already owns that key.
		assertEquals(StateEnum.ERROR_ATTR.getCode(), post("/party/attr/save", Map.of("name", "Other", "key", "nick")).get("state"));
		assertEquals(200, post("/party/attr/save", Map.of("id", id, "name", "Nickname", "key", "nick")).get("state"));
	}
}
