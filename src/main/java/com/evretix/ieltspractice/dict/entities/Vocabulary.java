/*
 * Plain data holder for one saved dictionary word, with an id and seven text fields kept exactly
 * as set. VocabularyDao's loadAll returns these objects, and the saved-words screen reads only the
 * word from them. Translations and examples are stored as JSON text, not as parsed objects.
 */
package com.evretix.ieltspractice.dict.entities;

/**
 * A saved dictionary word with what the dictionary showed for it: the translations and examples as
 * JSON text, plus phonetic, word type, inflection and definition.
 */
public class Vocabulary {
    /**
     * Boxed, so it can be null, which a primitive long could not be.
     */
    private Long id;
    private String word;
    /**
     * Raw JSON text; a caller must parse it to reach the entries.
     */
    private String translationsJson;
    private String examplesJson;
    private String phonetic;
    private String wordType;
    private String inflection;
    private String definition;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public String getTranslationsJson() {
        return translationsJson;
    }

    public void setTranslationsJson(String translationsJson) {
        this.translationsJson = translationsJson;
    }

    public String getExamplesJson() {
        return examplesJson;
    }

    public void setExamplesJson(String examplesJson) {
        this.examplesJson = examplesJson;
    }

    public String getPhonetic() {
        return phonetic;
    }

    public void setPhonetic(String phonetic) {
        this.phonetic = phonetic;
    }

    public String getWordType() {
        return wordType;
    }

    public void setWordType(String wordType) {
        this.wordType = wordType;
    }

    public String getInflection() {
        return inflection;
    }

    public void setInflection(String inflection) {
        this.inflection = inflection;
    }

    public String getDefinition() {
        return definition;
    }

    public void setDefinition(String definition) {
        this.definition = definition;
    }
}
