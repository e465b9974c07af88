/*
 * A role record type with nothing added to PartyRolePo.
 */
package com.lc.ibps.org.party.persistence.entity;

public class DefaultPartyRolePo extends PartyRolePo {
}
