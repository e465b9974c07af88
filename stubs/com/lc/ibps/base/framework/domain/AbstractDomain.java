// Stand-in for the platform's domain base: saves and deletes the rows of one repository.
package com.lc.ibps.base.framework.domain;

import com.lc.ibps.base.framework.repository.AbstractRepository;

public abstract class AbstractDomain<P> {

	protected final AbstractRepository<P> repository;
	protected P data;

	protected AbstractDomain(AbstractRepository<P> repository, P data) {
		this.repository = repository;
		this.data = data;
	}

	public P getData() {
		return data;
	}

	public void setData(P data) {
		this.data = data;
	}

	/** Inserts when the Po has no id (and writes the new id into it), else updates. */
	public void save() {
		repository.save(data);
	}

	public void deleteByIds(String... ids) {
		repository.delete(ids);
	}
}
