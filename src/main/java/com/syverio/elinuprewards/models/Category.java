package com.syverio.elinuprewards.models;

/** An entry of CatalogCategoryResp's "categories" list; no caller reads its fields. */
public class Category {
}
