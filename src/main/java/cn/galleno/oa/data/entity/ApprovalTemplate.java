/*
 * Describes an approval form template parsed from JSON: a template id, a name and a list of field
 * definitions (Item). Each Item carries its label, key, type, current value, a required flag,
 * selectable Options, and nested children. The copy constructor and setValue let a caller take a
 * template field and fill in a value without touching the source Item's own value field. For
 * "list"-typed items, getChildrens creates an empty group list on first use.
 */
package cn.galleno.oa.data.entity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public final class ApprovalTemplate {

    public static final String ID           = "id";

    @SerializedName (value = "template_id")
    private int                id;

    @SerializedName (value = "template_name")
    private String             name;

    /**
     * Top-level field definitions, in the order the JSON lists them.
     */
    private List<Item>         fields;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<Item> getFields() {
        return fields;
    }

    public static class Item {

        private String       label;
        private String       name;
        private String       type;
        private String       value;

        @SerializedName (value = "is_required")
        private int          isRequired;

        private List<Option> options;

        /**
         * Child field definitions, read as a single flat list.
         */
        private List<Item>   children;

        /**
         * Filled-in groups of child items: one inner list per repeated entry. Distinct from
         * children, which holds the field definitions themselves.
         */
        private List<List<Item>> childrens;

        /**
         * Shallow copy: the String fields are immutable, so setValue on the copy leaves the source
         * alone, but options, children and childrens point to the very same list objects as the
         * source.
         */
        public Item(Item item) {
            this.label = item.label;
            this.name = item.name;
            this.type = item.type;
            this.value = item.value;
            this.isRequired = item.isRequired;
            this.options = item.options;
            this.children = item.children;
            this.childrens = item.childrens;
        }

        public String getLabel() {
            return label;
        }

        public String getName() {
            return name;
        }

        public String getType() {
            return type;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        /**
         * Any positive is_required value makes the field required; 0 or a negative value makes it
         * optional.
         */
        public boolean isRequired() {
            return isRequired > 0;
        }

        public List<Option> getOptions() {
            return options;
        }

        public List<Item> getChildren() {
            return children;
        }

        /**
         * type must be non-null, because equals is called on it. Only items of type "list" get an
         * empty list created lazily, so later adds go into the stored field. Other types return
         * whatever was parsed, which may be null.
         */
        public List<List<Item>> getChildrens() {
            if (type.equals("list")) {
                if (childrens==null)
                    childrens=new ArrayList<>();
            }
            return childrens;
        }

        public static class Option {

            private String title;
            private String value;

            public String getTitle() {
                return title;
            }

            public String getValue() {
                return value;
            }
        }
    }
}
