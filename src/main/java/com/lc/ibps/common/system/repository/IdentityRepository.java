/*
 * Gives out serial numbers from the rules in IBPS_IDENTITY, where each alias has a sequence whose
 * last issued value is stored in CUR_VALUE_. nextNo advances and stores the value. testNextNo and
 * testAlways preview the next number without storing it, and recover steps the value back. All of
 * them build text through format, which fills the rule's regulation with the padded number and
 * today's date parts. A missing step or initial value counts as 1.
 */
package com.lc.ibps.common.system.repository;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Repository;

import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.framework.repository.AbstractRepository;
import com.lc.ibps.common.system.domain.Identity;
import com.lc.ibps.common.system.persistence.entity.IdentityPo;

@Repository
public class IdentityRepository extends AbstractRepository<IdentityPo> {

	/**
	 * Captures the text inside each pair of braces, such as NO or yyyy.
	 */
	private static final Pattern PART = Pattern.compile("\\{([^}]+)\\}");

	public IdentityRepository() {
		super(IdentityPo.class, "IBPS_IDENTITY");
	}

	public Identity newInstance() {
		return newInstance(new IdentityPo());
	}

	public Identity newInstance(IdentityPo po) {
		return new Identity(this, po);
	}

	public IdentityPo getPoByAlias(String alias) {
		return one("SELECT * FROM IBPS_IDENTITY WHERE ALIAS_ = ?", alias);
	}

	/** Throws when another rule than id holds the alias. */
	public void isExistByIdAndAlias(String alias, String id) {
		IdentityPo po = getPoByAlias(alias);
		// The rule with the same id passes, so saving an existing rule under its own alias does
		// not throw.
		if (po != null && !po.getId().equals(id)) {
			throw new BaseException("流水号别名[" + alias + "]已存在");
		}
	}

	/** The next number of the alias; the sequence advances and is stored. */
	public synchronized String nextNo(String alias) {
		// Read, increment and update run under this instance's lock, so two calls on it cannot
		// hand out the same value.
		IdentityPo po = getByAliasOrFail(alias);
		po.setCurValue(next(po));
		jdbcTemplate.update("UPDATE IBPS_IDENTITY SET CUR_VALUE_ = ? WHERE ID_ = ?", po.getCurValue(), po.getId());
		return format(po, po.getCurValue());
	}

	/** The number that comes next, without advancing the sequence. */
	public String testNextNo(String alias) {
		IdentityPo po = getByAliasOrFail(alias);
		return format(po, next(po));
	}

	/** A sample number of a rule that need not be stored. */
	public String testAlways(IdentityPo po) {
		return format(po, next(po));
	}

	public synchronized void recover(String alias) {
		IdentityPo po = getByAliasOrFail(alias);
		if (po.getCurValue() != null) {
			// With step 2 and initial value 1, a current value of 3 becomes 1, while a current
			// value of 1 becomes -1, below 1, so null is stored and the next number is the initial
			// value again.
			int value = po.getCurValue() - step(po);
			jdbcTemplate.update("UPDATE IBPS_IDENTITY SET CUR_VALUE_ = ? WHERE ID_ = ?",
					value < initValue(po) ? null : value, po.getId());
		}
	}

	private IdentityPo getByAliasOrFail(String alias) {
		IdentityPo po = getPoByAlias(alias);
		if (po == null) {
			throw new BaseException("流水号不存在");
		}
		return po;
	}

	private static int next(IdentityPo po) {
		// With initial value 100 and step 5, the numbers given out are 100, 105, 110 and so on.
		return po.getCurValue() == null ? initValue(po) : po.getCurValue() + step(po);
	}

	private static int step(IdentityPo po) {
		return po.getStep() == null ? 1 : po.getStep();
	}

	private static int initValue(IdentityPo po) {
		return po.getInitValue() == null ? 1 : po.getInitValue();
	}

	private static String format(IdentityPo po, int value) {
		// leftPad never cuts, so 12345 with noLength 3 stays 12345; a null noLength means no
		// padding.
		String no = StringUtils.leftPad(String.valueOf(value), po.getNoLength() == null ? 0 : po.getNoLength(), '0');
		// An empty or null regulation yields the padded number alone.
		Matcher matcher = PART.matcher(StringUtils.defaultIfEmpty(po.getRegulation(), "{NO}"));
		StringBuffer number = new StringBuffer();
		while (matcher.find()) {
			String part = matcher.group(1);
			// Any part other than NO is a DateTimeFormatter pattern applied to today's date, so an
			// invalid pattern throws.
			matcher.appendReplacement(number, "NO".equals(part) ? no : LocalDate.now().format(DateTimeFormatter.ofPattern(part)));
		}
		// Text outside the braces is copied unchanged.
		return matcher.appendTail(number).toString();
	}
}
