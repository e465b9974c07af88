/*
 * Exercises the party level endpoints through HTTP helpers inherited from ApiTest, and each test
 * creates the levels it reads back. One test saves two org levels and checks lookups by id, by
 * type, by a name fragment and by numeric level. The other links a position row, inserted with
 * jdbcTemplate, to one level. It then checks that this referenced level can be renamed but can be
 * neither retyped nor removed, while an unreferenced level is deleted.
 */
package com.lc.ibps.org.provider;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.lc.ibps.ApiTest;
import com.lc.ibps.api.base.constants.StateEnum;

class PartyLevelProviderTest extends ApiTest {

	/**
	 * Posts a level without an id, so the save creates a new one, and returns the id it reports
	 * under variables so later calls can refer to it.
	 */
	private String save(String type, String name, int level) throws Exception {
		return (String) at(post("/party/level/save", Map.of("type", type, "name", name, "level", level)), "variables.id");
	}

	@Test
	void levelsAreSavedAndFoundByTypeAndValue() throws Exception {
		String first = save("org", "first", 1);
		String second = save("org", "second", 2);
		assertEquals("second", at(get("/party/level/get", "levelId", second), "data.name"));
		assertEquals(2, ((List<?>) get("/party/level/findByType", "type", "org").get("data")).size());
		// The SL filter on NAME_ matches the fragment "seco", so only "second" counts and
		// totalCount is 1.
		assertEquals(1, at(post("/party/level/query", request("Q^NAME_^SL", "seco")), "data.totalCount"));
		assertEquals(first, at(get("/party/level/getByTypeAndLevel", "partyType", "org", "value", "1"), "data.id"));
		// Level values are passed as strings. "7" matches no level and adds nothing, and the
		// expected ids follow the order of the requested values: "2" gives second, then "1" gives
		// first.
		assertEquals(List.of(second, first),
				post("/party/level/findIdsByTypeAndLevel", Map.of("partyType", "org", "values", List.of("2", "7", "1"))).get("data"));
	}

	@Test
	void citedLevelKeepsItsTypeAndStays() throws Exception {
		String cited = save("position", "cited", 5);
		String free = save("position", "free", 6);
		// This position row points its LEVEL_ID_ at the cited level, which is what puts that level
		// in use for the checks below.
		jdbcTemplate.update("INSERT INTO IBPS_PARTY_POSITION (ID_, NAME_, LEVEL_ID_) VALUES ('pos-l', 'p', ?)", cited);

		// Switching the cited level's type from position to org is refused with the level error
		// code. The next save keeps the type, only renames it and succeeds.
		Map<String, Object> changed = post("/party/level/save", Map.of("id", cited, "type", "org", "name", "cited", "level", 5));
		assertEquals(StateEnum.ERROR_LEVEL.getCode(), changed.get("state"));
		assertEquals(200, post("/party/level/save", Map.of("id", cited, "type", "position", "name", "renamed", "level", 5)).get("state"));
		// Removal is refused for the referenced level but succeeds for the free one, whose get
		// afterwards returns null data.
		assertEquals(StateEnum.ERROR_LEVEL.getCode(), post("/party/level/remove", null, "levelIds", cited).get("state"));
		assertEquals(200, post("/party/level/remove", null, "levelIds", free).get("state"));
		assertEquals(null, get("/party/level/get", "levelId", free).get("data"));
		assertEquals("renamed", at(get("/party/level/get", "levelId", cited), "data.name"));
	}
}
