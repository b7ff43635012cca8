/*
 * Holds the tree of suggested budget items for a pre-fill step, built from an XML raw resource and
 * carried across recreation as a Parcelable. readFromAsset parses the file with DOM and turns each
 * element under the root into an Item. Each Item recursively reads its name, initial selection,
 * suggestion texts and nested item elements. Items are fixed except for their selected flag, which
 * the UI flips in place. writeToParcel and the Parcel constructors write and read the same fields
 * in the same depth-first order, so they must change together.
 */
package com.pellalix.budget.app.ui.fragments.budgets.creator;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.pellalix.budget.app.utils.ParcelUtil;
import com.pellalix.budget.common.base.Log;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Tree of items in budget wizard pre-fill.
 */
public class PreFillItemsTree implements Parcelable {

    private final ArrayList<Item> items = new ArrayList<>();

    /**
     * Used only by readFromAsset, which fills items itself.
     */
    private PreFillItemsTree() {

    }

    /**
     * Reads the count and then that many items, mirroring writeToParcel.
     */
    private PreFillItemsTree(Parcel parcel) {
        final int size = parcel.readInt();
        for (int i = 0; i < size; ++i) {
            items.add(new Item(parcel));
        }
    }

    /**
     * Read list from raw resource.
     *
     * @param context        Context
     * @param xmlResourceId  Xml resource identifier
     * @return               Tree of pre-fill items
     */
    public static PreFillItemsTree readFromAsset(Context context, int xmlResourceId) {

        // Any failure, such as malformed XML or a missing name attribute, reaches the caller as a
        // RuntimeException wrapping the cause.
        try {
            final InputStream is = context.getResources().openRawResource(xmlResourceId);

            final Document document;
            // The finally block closes the stream whether or not parsing throws.
            try {
                document = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                        .parse(is);
            } finally {
                is.close();
            }

            final Element element = document.getDocumentElement();

            final NodeList nodes = element.getChildNodes();

            final PreFillItemsTree result = new PreFillItemsTree();

            for (int i = 0; i < nodes.getLength(); ++i) {
                final Node node = nodes.item(i);

                // Text and comment nodes, such as whitespace between tags, are skipped. Every
                // element under the root becomes a top-level item whatever its tag name, and the
                // root's own tag is not checked.
                if (node.getNodeType() == Node.ELEMENT_NODE) {
                    final Item item = new Item(node);

                    result.items.add(item);
                }
            }

            return result;

        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Pre-fill items count.
     *
     * @return Items count
     */
    public int getItemsCount() {
        return items.size();
    }

    /**
     * Get item at index.
     *
     * @param i Index
     * @return  {@link Item}
     */
    public Item getItemAt(int i) {
        return items.get(i);
    }

    /**
     * Pre-fill budget item.
     */
    public static class Item {

        private final String name;

        private final String generalSuggestion;

        private final String subSuggestion;

        /**
         * The only mutable state: the check boxes write to it, and it is parcelled so that
         * selections survive recreation.
         */
        private boolean isSelected = false;

        private final List<Item> subItems = new ArrayList<>();

        /**
         * Reads fields in the order writeToParcel writes them: name, general suggestion,
         * sub-suggestion, selected flag, child count, then each child recursively.
         */
        private Item(Parcel parcel) {
            this.name = parcel.readString();
            this.generalSuggestion = parcel.readString();
            this.subSuggestion = parcel.readString();
            this.isSelected = ParcelUtil.readBoolean(parcel);

            final int subItemsCount = parcel.readInt();
            for (int i = 0; i < subItemsCount; ++i) {
                subItems.add(new Item(parcel));
            }
        }

        private Item(Node node) throws Exception {
            final NamedNodeMap map = node.getAttributes();

            // The name attribute is required. Without it getNamedItem returns null and this line
            // throws NullPointerException, which readFromAsset wraps.
            this.name = map.getNamedItem("name").getNodeValue();

            final Node isSelectedNode = map.getNamedItem("initiallySelected");
            // A missing attribute or any value other than true in some letter case gives false:
            // "TRUE" selects, while "yes" does not.
            this.isSelected = isSelectedNode != null && "true".equalsIgnoreCase(isSelectedNode.getNodeValue());

            final NodeList childNodes = node.getChildNodes();

            String generalSuggestion = null;
            String subSuggestion = null;

            // An item child recurses into a sub-item, suggestion and sub-suggestion set the texts,
            // and any other element is logged as a warning and ignored. A repeated suggestion or
            // sub-suggestion tag overwrites the earlier one, so the last one wins, and absent ones
            // stay null.
            for (int i = 0; i < childNodes.getLength(); ++i) {
                final Node childNode = childNodes.item(i);

                if (childNode.getNodeType() == Node.ELEMENT_NODE) {
                    final Element childElement = (Element) childNode;

                    boolean isKnownTag = false;

                    if ("item".equals(childElement.getTagName())) {
                        subItems.add(new Item(childNode));
                        isKnownTag = true;
                    }

                    if ("suggestion".equals(childElement.getTagName())) {
                        generalSuggestion = cleanUp(childElement.getTextContent());
                        isKnownTag = true;
                    }

                    if ("sub-suggestion".equals(childElement.getTagName())) {
                        subSuggestion = cleanUp(childElement.getTextContent());
                        isKnownTag = true;
                    }

                    if (!isKnownTag) {
                        Log.getInstance().warning(Item.class.getCanonicalName() + ":Unknown tag <" +
                                childElement.getTagName() + ">");
                    }
                }
            }

            this.generalSuggestion = generalSuggestion;
            this.subSuggestion = subSuggestion;
        }

        /**
         * Turns the text of a multi-line XML element into one line: CR and LF become spaces and
         * runs of spaces collapse to one. Leading and trailing spaces are kept, and null passes
         * through. For "a\n  b" the newline gives "a   b", one pass of the double-space replace
         * leaves "a  b", and the loop repeats to reach "a b".
         */
        private static String cleanUp(String text) {
            if (text != null) {
                while (text.contains("\n")) {
                    text = text.replace("\n", " ");
                }

                while (text.contains("\r")) {
                    text = text.replace("\r", " ");
                }

                // String.replace works left to right without overlap, so each pass only shortens
                // runs of spaces; the loop stops once no pair is left.
                while (text.contains("  ")) {
                    text = text.replace("  ", " ");
                }
            }
            return text;
        }

        /**
         * Depth-first: an item's fields and child count come before its children, which lets
         * Item(Parcel) rebuild the nesting.
         */
        private void writeToParcel(Parcel parcel) {
            parcel.writeString(this.name);
            parcel.writeString(this.generalSuggestion);
            parcel.writeString(this.subSuggestion);
            ParcelUtil.writeBoolean(parcel, this.isSelected);

            parcel.writeInt(subItems.size());
            for (Item subItem : subItems) {
                subItem.writeToParcel(parcel);
            }
        }

        /**
         * Get budget item name.
         *
         * @return Name
         */
        public String getName() {
            return name;
        }

        /**
         * Get general suggestion.
         *
         * @return General suggestion text
         */
        public String getGeneralSuggestion() {
            return generalSuggestion;
        }

        /**
         * Get sub-suggestion.
         *
         * @return Sub-suggestion text
         */
        public String getSubSuggestion() {
            return subSuggestion;
        }

        /**
         * Is item selected.
         *
         * @return True if selected, otherwise false
         */
        public boolean isSelected() {
            return isSelected;
        }

        /**
         * Set item selected.
         *
         * @param selected True if selected
         */
        public void setSelected(boolean selected) {
            // Changes only this item; sub-items keep their own flags.
            isSelected = selected;
        }

        /**
         * Get sub items count.
         * @return Sub items count
         */
        public int getSubItemsCount() {
            return subItems.size();
        }

        /**
         * Get sub item at index.
         * @param index Index
         * @return {@link Item}
         */
        public Item getSubItemAt(int index) {
            return subItems.get(index);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The top-level count comes first, then each item with its subtree.
        dest.writeInt(items.size());

        for (Item item : items) {
            item.writeToParcel(dest);
        }
    }

    /**
     * Creator.
     */
    public static final Parcelable.Creator<PreFillItemsTree> CREATOR = new Creator<PreFillItemsTree>() {
        @Override
        public PreFillItemsTree createFromParcel(Parcel source) {
            return new PreFillItemsTree(source);
        }

        @Override
        public PreFillItemsTree[] newArray(int size) {
            return new PreFillItemsTree[size];
        }
    };
}
