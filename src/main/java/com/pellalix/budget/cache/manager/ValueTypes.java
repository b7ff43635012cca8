/*
 * Supplies cache adapters for enums, IDs, Boolean, Integer, Long, String and BigDecimal. Every
 * adapter writes a boolean presence flag and then, only when the value is non-null, a payload.
 * Reading mirrors writing step for step. The stream carries no field names or type tags, so a
 * reader must call these adapters in exactly the order the writer used. A null costs a single
 * false in the stream; any other value costs true plus its payload.
 */
package com.pellalix.budget.cache.manager;

import com.pellalix.budget.core.id.ID;

import java.math.BigDecimal;

public class ValueTypes {

    /**
     * Stores an enum constant as its ordinal. Reordering the constants, or inserting new ones
     * ahead of existing ones, changes what already cached data reads back as. A stored ordinal at
     * or beyond the number of constants makes the array lookup throw
     * ArrayIndexOutOfBoundsException.
     */
    private static class EnumCacheTypeAdapter<T extends Enum<T>>
                                              implements
                                                  CacheTypeAdapter<T> {

        private final Class<T> type;

        private EnumCacheTypeAdapter(Class<T> aType) {
            super();
            type = aType;
        }

        @Override
        public Class<T> getType() {
            return type;
        }

        @Override
        public T readObject(CacheReader aReader) throws Exception {
            // The flag is read before anything else, matching writeObject. Reading in any other
            // order would shift every later value in the stream.
            boolean notNull = aReader.readBoolean();
            if (notNull) {
                int ordinal = aReader.readInt();
                // For an enum with constants LOW, MID and HIGH, MID is written as true then 1;
                // reading true and 1 indexes the constants array at 1 and returns MID.
                return (type.getEnumConstants())[ordinal];
            }
            return null;
        }

        @Override
        public void writeObject(CacheWriter aWriter,
                                T aObject) throws Exception {
            // A null writes only false and no ordinal, so readObject stops after the flag.
            boolean notNull = aObject != null;
            aWriter.writeBoolean( notNull );
            if (notNull) {
                aWriter.writeInt( aObject.ordinal() );
            }
        }

    }

    /**
     * Each call builds a new adapter that keeps the enum class, so reading can look up its
     * constants.
     */
    public static <T extends Enum<T>> CacheTypeAdapter<T> forEnum(Class<T> type) {
        return new EnumCacheTypeAdapter<T>( type );
    }

    /**
     * Stores an ID as the text from ID.toString and rebuilds it with ID.fromString. The round trip
     * holds only as far as those two methods agree with each other.
     */
    public static final CacheTypeAdapter<ID>         ID_2 = new CacheTypeAdapter<ID>() {

                                                        @Override
                                                        public Class<ID> getType() {
                                                            return ID.class;
                                                        }

                                                        @Override
                                                        public ID readObject(CacheReader aReader) throws Exception {
                                                            final boolean notNull = aReader.readBoolean();
                                                            if (notNull) {
                                                                String idString = aReader.readString();
                                                                return ID.fromString( idString );
                                                            }
                                                            return null;
                                                        }

                                                        @Override
                                                        public void writeObject(CacheWriter aWriter,
                                                                                ID aObject) throws Exception {
                                                            final boolean notNull = aObject != null;
                                                            aWriter.writeBoolean( notNull );
                                                            if (notNull) {
                                                                // This text is exactly what readObject later passes
                                                                // to ID.fromString.
                                                                aWriter.writeString( aObject.toString() );
                                                            }
                                                        }
                                                    };

    /**
     * A non-null Boolean takes two booleans: the flag, then the value. TRUE is written as true,
     * true; FALSE as true, false; and null as a single false.
     */
    public static final CacheTypeAdapter<Boolean> BOOLEAN = new CacheTypeAdapter<Boolean>() {

                                                        @Override
                                                        public Class<Boolean> getType() {
                                                            return Boolean.class;
                                                        }

                                                        @Override
                                                        public Boolean readObject(CacheReader aReader) throws Exception {
                                                            final boolean notNull = aReader.readBoolean();
                                                            // A conditional mixing a primitive boolean and null
                                                            // has type Boolean, so the null branch yields a null
                                                            // reference and is never unboxed.
                                                            return notNull ? aReader.readBoolean() : null;
                                                        }

                                                        @Override
                                                        public void writeObject(CacheWriter aWriter,
                                                                                Boolean aObject) throws Exception {
                                                            final boolean notNull = aObject != null;
                                                            aWriter.writeBoolean( notNull );
                                                            if (notNull) {
                                                                aWriter.writeBoolean( aObject );
                                                            }
                                                        }
                                                    };

    /**
     * A non-null Integer is written as the flag followed by writeInt of the unboxed value, so 7
     * becomes true, 7.
     */
    public static final CacheTypeAdapter<Integer> INTEGER = new CacheTypeAdapter<Integer>() {

                                                        @Override
                                                        public Class<Integer> getType() {
                                                            return Integer.class;
                                                        }

                                                        @Override
                                                        public Integer readObject(CacheReader aReader) throws Exception {
                                                            final boolean notNull = aReader.readBoolean();
                                                            // Since the conditional has type Integer, a false
                                                            // flag yields null without unboxing.
                                                            return notNull ? aReader.readInt() : null;
                                                        }

                                                        @Override
                                                        public void writeObject(CacheWriter aWriter,
                                                                                Integer aObject) throws Exception {
                                                            final boolean notNull = aObject != null;
                                                            aWriter.writeBoolean( notNull );
                                                            if (notNull) {
                                                                aWriter.writeInt( aObject );
                                                            }
                                                        }
                                                    };

    /**
     * Same layout as INTEGER but with an eight-byte-style long payload written by writeLong and
     * read by readLong.
     */
    public static final CacheTypeAdapter<Long> LONG = new CacheTypeAdapter<Long>() {

                                                        @Override
                                                        public Class<Long> getType() {
                                                            return Long.class;
                                                        }

                                                        @Override
                                                        public Long readObject(CacheReader aReader) throws Exception {
                                                            final boolean notNull = aReader.readBoolean();
                                                            // As in INTEGER, the conditional's type is Long, so
                                                            // the null branch is not unboxed.
                                                            return notNull ? aReader.readLong() : null;
                                                        }

                                                        @Override
                                                        public void writeObject(CacheWriter aWriter,
                                                                                Long aObject) throws Exception {
                                                            final boolean notNull = aObject != null;
                                                            aWriter.writeBoolean( notNull );
                                                            if (notNull) {
                                                                aWriter.writeLong( aObject );
                                                            }
                                                        }
                                                    };

    /**
     * writeString is called only for non-null values. The flag alone is what keeps a null apart
     * from every real string value.
     */
    public static final CacheTypeAdapter<String> STRING = new CacheTypeAdapter<String>() {

                                                        @Override
                                                        public Class<String> getType() {
                                                            return String.class;
                                                        }

                                                        @Override
                                                        public String readObject(CacheReader aReader) throws Exception {
                                                            final boolean notNull = aReader.readBoolean();
                                                            return notNull ? aReader.readString() : null;
                                                        }

                                                        @Override
                                                        public void writeObject(CacheWriter aWriter,
                                                                                String aObject) throws Exception {
                                                            final boolean notNull = aObject != null;
                                                            aWriter.writeBoolean( notNull );
                                                            if (notNull) {
                                                                aWriter.writeString( aObject );
                                                            }
                                                        }
                                                    };

    /**
     * Stores a BigDecimal as the text from toString and rebuilds it with the String constructor,
     * which restores both value and scale. For example, 1.50 comes back with scale 2 and 1E+3
     * parses back unchanged, so equals still holds after a round trip.
     */
    public static final CacheTypeAdapter<BigDecimal> DECIMAL = new CacheTypeAdapter<BigDecimal>() {

                                                        @Override
                                                        public Class<BigDecimal> getType() {
                                                            return BigDecimal.class;
                                                        }

                                                        @Override
                                                        public BigDecimal readObject(CacheReader aReader) throws Exception {
                                                            final boolean notNull = aReader.readBoolean();
                                                            // Parsing the text reproduces the same unscaled
                                                            // value and scale that writeObject wrote.
                                                            return notNull ? new BigDecimal(aReader.readString()) : null;
                                                        }

                                                        @Override
                                                        public void writeObject(CacheWriter aWriter,
                                                                                BigDecimal aObject) throws Exception {
                                                            final boolean notNull = aObject != null;
                                                            aWriter.writeBoolean( notNull );
                                                            if (notNull) {
                                                                aWriter.writeString( aObject.toString() );
                                                            }
                                                        }
                                                    };

}
