/*
 * Parses a products XML document into a list of product specs. The constructor requires the root
 * tag <products>, finds its <list> child and walks its <item> elements. Each item becomes a
 * ProductSpec subclass chosen by its "type" attribute. Items with an unknown or missing type are
 * ignored, and an XmlException inside one item is logged and drops only that item. Callers then
 * read everything through getAll, or filter it through getByType.
 */
package com.pellalix.budget.serverapi.xml.models.productlist;

import com.pellalix.budget.common.base.Log;
import com.pellalix.budget.serverapi.xml.XmlException;
import com.pellalix.budget.serverapi.xml.reader.XmlReader;
import com.pellalix.budget.serverapi.xml.reader.XmlTag;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ProductsListSpec {

    private final List<ProductSpec> productSpecList = new ArrayList<>();

    public ProductsListSpec(String xmlContent) throws XmlException {
        XmlReader xmlReader = new XmlReader(xmlContent, "products");
        XmlTag rootTag = xmlReader.getRootNode();

        // The document must contain a <list> child: findByTag returns null when there is none, and
        // readList would then fail on reset().
        rootTag = rootTag.findByTag("list");
        readList(rootTag);
    }

    private void readList(XmlTag root) throws XmlException {
        // The cursor is rewound so that the walk starts at the first child whatever was read
        // before.
        root.reset();
        // Whitespace text nodes between items are skipped in the else branch, and element children
        // not named "item" are consumed and ignored.
        while (root.hasNext()) {
            if (root.nextIsTag()) {
                XmlTag item = root.nextAsTag();

                if (item.getTagName().equals("item")) {

                    // The try block wraps one item at a time, so an XmlException here only drops
                    // that item and the loop goes on. The spec is added only as the last step, so
                    // a half-read Google Play spec is never kept.
                    try {
                        String type = item.getAttrString("type");

                        if (ProductSpec.NAME_TRIAL_PROMO_CODE.equals(type)) {
                            ProductSpecTrialPromoCode spec = new ProductSpecTrialPromoCode();

                            productSpecList.add(spec);
                        }

                        if (ProductSpec.NAME_GOOGLE_PLAY.equals(type)) {
                            ProductSpecGooglePlay spec = new ProductSpecGooglePlay();

                            XmlTag el = item.findByTag("info");

                            // This is a strict boolean read: a missing attribute, or a value such
                            // as "yes", throws and drops the item.
                            spec.isSubscription = el.getAttrBoolean("isSubscription");
                            spec.productId = el.getAttrString("productId");

                            el = item.findByTag("status");

                            // The first child of <status> must be its text, e.g.
                            // <status>enabled</status>, which makes isEnabled true.
                            String statusStr = el.nextAsString();
                            spec.setStatus(statusStr);

                            el = item.findByTag("name");
                            // Each element child of <name> adds one entry, e.g. <en>Premium</en>
                            // puts "en" → "Premium". If a language tag appears twice, the later
                            // one overwrites the first.
                            while (el.hasNext()) {
                                if (el.nextIsTag()) {
                                    XmlTag entry = el.nextAsTag();
                                    String lang = entry.getTagName();
                                    String itemName = entry.nextAsString();
                                    spec.nameMap.put(lang, itemName);
                                } else {
                                    el.skip();
                                }
                            }

                            el = item.findByTag("description");
                            // The descriptions are read the same way as the names, one entry per
                            // language element.
                            while (el.hasNext()) {
                                if (el.nextIsTag()) {
                                    XmlTag entry = el.nextAsTag();
                                    String lang = entry.getTagName();
                                    String description = entry.nextAsString();

                                    spec.descriptionMap.put(lang, description);
                                } else {
                                    el.skip();
                                }
                            }

                            productSpecList.add(spec);
                        }
                    } catch (XmlException e) {
                        Log.getInstance().warning(e);
                    }
                }
            } else {
                root.skip();
            }
        }
    }

    /**
     * The list is copied, so callers cannot change the internal list, though the spec objects
     * themselves are shared.
     */
    public List<ProductSpec> getAll() {
        return new ArrayList<>(productSpecList);
    }

    /**
     * The cast is unchecked, so the caller must pick a T that matches the type. For example,
     * getByType(TYPE_GOOGLE_PLAY) should be assigned to List<ProductSpecGooglePlay>. A wrong T
     * only fails later, with a ClassCastException when an element is used. When nothing matches,
     * the result is an empty list.
     */
    public <T extends ProductSpec> List<T> getByType(int type) {
        List<T> resultList = new LinkedList<>();

        for (ProductSpec spec : productSpecList) {
            if (spec.getType() == type) {
                //noinspection unchecked
                resultList.add((T) spec);
            }
        }
        return resultList;
    }

}
