package com.lc.ibps.org.party.persistence.entity;

/**
 * A party as a node of a tree.
 */
public class PartyEntityTreePo extends PartyEntityPo {
}
