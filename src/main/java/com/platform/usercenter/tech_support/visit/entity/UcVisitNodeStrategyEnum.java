package com.platform.usercenter.tech_support.visit.entity;

/**
 * How much of each visited page the chain keeps. EASY keeps the page id only.
 */
public enum UcVisitNodeStrategyEnum {
    EASY
}
