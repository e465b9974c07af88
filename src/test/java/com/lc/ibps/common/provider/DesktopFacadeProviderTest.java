/*
 * Tests the desktop endpoints for the user named in the X-User-Id header: profile data, unread
 * messages, pending tasks, news visibility and favourite menus. Rows are written straight into the
 * tables with JdbcTemplate. The process services for received tasks and instances are Mockito
 * mocks, and each test sets their answers.
 */
package com.lc.ibps.common.provider;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.when;

import java.sql.Timestamp;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;
import javax.servlet.http.Cookie;

import org.junit.jupiter.api.Test;
import org.springframework.boot.test.mock.mockito.MockBean;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

import com.lc.ibps.ApiTest;
import com.lc.ibps.bpmn.api.IBpmInstService;
import com.lc.ibps.bpmn.persistence.entity.BpmInstPo;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskPo;
import com.lc.ibps.cloud.entity.APIPageList;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.common.system.persistence.entity.NewsPo;
import com.lc.ibps.office.api.IBpmReceivedService;
import com.lc.ibps.platform.service.DesktopFacadeService;

class DesktopFacadeProviderTest extends ApiTest {

	@Resource
	private DesktopFacadeService desktopFacadeService;
	@MockBean
	private IBpmReceivedService bpmReceivedService;
	@MockBean
	private IBpmInstService bpmInstService;

	/**
	 * A news row created now, with its id also used as the title; status and public flag vary per
	 * case.
	 */
	private void news(String id, String status, String isPublic) {
		jdbcTemplate.update("INSERT INTO IBPS_COMMON_NEWS (ID_, TITLE_, STATUS_, IS_PUBLIC_, CREATE_TIME_) VALUES (?, ?, ?, ?, CURRENT_TIMESTAMP)", id, id, status, isPublic);
	}

	/**
	 * An inner message to user dk1, dated minutesAgo minutes before now so that the desktop can
	 * show its age.
	 */
	private void message(String id, String type, String isRead, long minutesAgo) {
		jdbcTemplate.update("INSERT INTO IBPS_COMMON_MSG_INNER (ID_, SUBJECT_, MESSAGE_TYPE_, RECEIVER_ID_, IS_READ_, CREATE_TIME_) VALUES (?, ?, ?, 'dk1', ?, ?)",
				id, id, type, isRead, new Timestamp(System.currentTimeMillis() - minutesAgo * 60000));
	}

	@Test
	void userInfoOfTheCurrentUser() throws Exception {
		String org = org("DeskOrg", "dk-org", "");
		String a = position("Writer", "dk-pa", "");
		String b = position("Editor", "dk-pb", "");
		// The positions are stored as a comma-joined id list, and the desktop answers with the
		// position names in the same order, Writer,Editor.
		employee("dk1", "Dora", org, a + "," + b);
		jdbcTemplate.update("UPDATE IBPS_PARTY_EMPLOYEE SET EMAIL_ = 'd@x.org', GENDER_ = 'female' WHERE ID_ = 'dk1'");
		currentUser = "dk1";
		// Fields with no value, photo and address, come back as empty strings rather than null.
		assertEquals(Map.of("userId", "dk1", "account", "acc-dk1", "fullname", "Dora", "mobile", "139dk1", "photo", "", "email", "d@x.org",
				"gender", "female", "address", "", "orgName", "DeskOrg", "posName", "Writer,Editor"), get("/desktop/userInfo").get("data"));

		// Eleven unread normal messages and one read one give ten entries in the normal list, so
		// the list is capped below the unread count.
		for (int i = 0; i < 11; i++) {
			message("dk-n" + i, "normal", "N", 5);
		}
		message("dk-r", "normal", "Y", 5);
		// A system message from 120 minutes ago is shown with a two-hour duration text, and
		// bulletin is an empty list when there are none.
		message("dk-s", "system", "N", 120);
		Map<String, Object> unread = get("/desktop/unreadMessage");
		assertEquals(10, ((List<?>) at(unread, "data.normal")).size());
		assertEquals(List.of("dk-s", "2小时前"), List.of(at(unread, "data.system.0.id"), at(unread, "data.system.0.durationTime")));
		assertEquals(List.of(), at(unread, "data.bulletin"));
	}

	/**
	 * Builds a task of the given process instance and makes the mocked instance service return,
	 * for that id, an instance created by the given user.
	 */
	private BpmTaskPo task(String procInstId, String createBy) {
		BpmTaskPo task = new BpmTaskPo();
		task.setProcInstId(procInstId);
		BpmInstPo inst = new BpmInstPo();
		inst.setCreateBy(createBy);
		APIResult<BpmInstPo> instResult = new APIResult<>();
		instResult.setData(inst);
		when(bpmInstService.get(procInstId)).thenReturn(instResult);
		return task;
	}

	@Test
	void pendingTasksCarryTheCreatorsOfTheirInstances() throws Exception {
		// Only pd1 exists as an employee, so the first task's creator resolves to the name Pia,
		// while the second task, created by no-employee, is still listed.
		employee("pd1", "Pia", null, null);
		APIPageList<BpmTaskPo> page = new APIPageList<>();
		page.setDataResult(List.of(task("in1", "pd1"), task("in2", "no-employee")));
		APIResult<APIPageList<BpmTaskPo>> tasks = new APIResult<>();
		tasks.setData(page);
		// any() makes the mocked received-task service return the two tasks whatever query the
		// desktop passes.
		when(bpmReceivedService.pending(any())).thenReturn(tasks);
		currentUser = "pd1";
		Map<String, Object> pending = get("/desktop/pendingMatters");
		assertEquals(List.of("Pia", "in2"), List.of(at(pending, "data.0.instCreator"), at(pending, "data.1.procInstId")));
	}

	@Test
	void newsBySuperUserOrgGrantsOrPublicFlag() throws Exception {
		// Published news with the public flag Y or yes, published news flagged N but granted to
		// one org, and a draft.
		news("nw-pub", "publish", "Y");
		news("nw-yes", "publish", "yes");
		news("nw-granted", "publish", "N");
		news("nw-draft", "draft", "Y");
		String granted = org("NewsOrg", "nw-org", "");
		String plain = org("PlainOrg", "nw-plain", "");
		// The grant ties nw-granted to the org of nw1.
		jdbcTemplate.update("INSERT INTO IBPS_COMMON_NEWS_RIGHTS (ID_, NEWS_ID_, ORG_ID_) VALUES ('nr1', 'nw-granted', ?)", granted);
		employee("nw1", "Nia", granted, null);
		employee("nw2", "Ned", plain, null);
		employee("nw3", "Nat", null, null);
		jdbcTemplate.update("UPDATE IBPS_PARTY_USER SET IS_SUPER_ = 'Y' WHERE ID_ = 'nw3'");

		// nw1, in the granted org, sees just the granted news and not the public ones. nw2, in
		// another org, sees the public news but not the granted one. The super user nw3 sees all
		// the published news, with the draft still left out.
		currentUser = "nw1";
		assertEquals(List.of("nw-granted"), ids(get("/desktop/getNews").get("data")));
		currentUser = "nw2";
		assertTrue(ids(get("/desktop/getNews").get("data")).containsAll(List.of("nw-pub", "nw-yes")));
		assertTrue(!ids(get("/desktop/getNews").get("data")).contains("nw-granted"));
		currentUser = "nw3";
		assertTrue(ids(get("/desktop/getNews").get("data")).containsAll(List.of("nw-pub", "nw-yes", "nw-granted")));
		assertTrue(!ids(get("/desktop/getNews").get("data")).contains("nw-draft"));
		// Called directly rather than over HTTP, the service also returns the public news.
		assertTrue(desktopFacadeService.getNews().stream().map(NewsPo::getId).collect(Collectors.toList()).containsAll(List.of("nw-pub", "nw-yes")));
	}

	@Test
	void favouriteMenusOfTheCurrentSubsystemAndFlows() throws Exception {
		// Subsystem fv-sys has two resources, Inbox and Admin, and a third belongs to another
		// system. fv1 marks all three as favourites, but only Inbox is tied to fv1's role.
		jdbcTemplate.update("INSERT INTO IBPS_AUTH_SUBSYSTEM (ID_, NAME_, ALIAS_) VALUES ('fv-sys', 'Desk', 'desk')");
		jdbcTemplate.update("INSERT INTO IBPS_AUTH_RES (ID_, NAME_, SYSTEM_ID_) VALUES ('fv-r1', 'Inbox', 'fv-sys'), ('fv-r2', 'Admin', 'fv-sys'), ('fv-r3', 'Other', 'fv-other')");
		jdbcTemplate.update("INSERT INTO IBPS_AUTH_RES_FAVORITES (ID_, RES_ID_, USER_ID_) VALUES ('fv-f1', 'fv-r1', 'fv1'), ('fv-f2', 'fv-r2', 'fv1'), ('fv-f3', 'fv-r3', 'fv1')");
		jdbcTemplate.update("INSERT INTO IBPS_AUTH_RES_ROLE (ID_, RES_ID_, ROLE_ID_) VALUES ('fv-rr', 'fv-r1', 'fv-role')");
		jdbcTemplate.update("INSERT INTO IBPS_PARTY_USER_ROLE (ID_, USER_ID_, ROLE_ID_) VALUES ('fv-ur', 'fv1', 'fv-role')");
		employee("fv1", "Fay", null, null);

		// The current subsystem comes from the CURRENT_SYSTEM cookie, so this request is built by
		// hand with both the user header and the cookie.
		Map<String, Object> favorites = call(MockMvcRequestBuilders.get("/desktop/favorites").header("X-User-Id", "fv1").cookie(new Cookie("CURRENT_SYSTEM", "fv-sys")));
		// Without super rights, the res group holds only the favourite that is in fv-sys and
		// granted to a role of fv1; the bpm group follows with the url favorites.
		assertEquals(List.of("res", List.of("fv-r1")), List.of(at(favorites, "data.0.key"), ids(at(favorites, "data.0.data"))));
		assertEquals(List.of("bpm", "favorites"), List.of(at(favorites, "data.1.key"), at(favorites, "data.1.url")));
		// As a super user, fv1 gets a favourite menu listing both fv-sys resources, the granted
		// one and Admin.
		jdbcTemplate.update("UPDATE IBPS_PARTY_USER SET IS_SUPER_ = 'Y' WHERE ID_ = 'fv1'");
		Map<String, Object> menus = call(MockMvcRequestBuilders.get("/desktop/favoritesMenu").header("X-User-Id", "fv1").cookie(new Cookie("CURRENT_SYSTEM", "fv-sys")));
		assertEquals(List.of("fv-r1", "fv-r2"), ids(at(menus, "data.0.data")));
		// Without the cookie no subsystem is current, so favorites keeps only the bpm group and
		// favoritesMenu is an empty list.
		currentUser = "fv1";
		assertEquals(List.of("bpm"), List.of(at(get("/desktop/favorites"), "data.0.key")));
		assertEquals(List.of(), get("/desktop/favoritesMenu").get("data"));
	}
}
